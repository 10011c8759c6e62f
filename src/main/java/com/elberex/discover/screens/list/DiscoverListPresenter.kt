/*
 * Presents a list of discover items and their tag chips. Component clicks are routed by their
 * argument string to item, like, favorite and comment handlers, and any other argument is passed
 * to the listener set through setListener. Tags are built lazily by the interactor from the items
 * in the arguments. applyFilter runs one filter chain over the items and over the tags and pushes
 * both results to the view. Like and favorite changes update the item and refresh the view first,
 * then send the change to the interactor in a coroutine.
 */
package com.elberex.discover.screens.list

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.toBoolean
import com.elberex.core.toInt
import com.elberex.core.toggle
import com.elberex.discover.DiscoverRouter
import com.elberex.discover.screens.pager.ComponentClickListenerDelegate
import com.elberex.discover.screens.pager.ComponentDataFilter
import com.elberex.discover.services.DiscoverAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter

internal class DiscoverListPresenter :
    ListPresenter<DiscoverRouter, DiscoverListView, DiscoverListInteractor, DiscoverListArguments>(),
    OnComponentClickListener,
    ComponentDataFilter,
    ComponentClickListenerDelegate {

    companion object {

        /**
         * These argument strings select a handler in onComponentClick; any other argument goes to
         * the listener from setListener, and is dropped if none is set.
         */
        const val OnItemClick = "on_item_click"

        const val OnLikeClick = "on_like_click"

        const val OnFavoriteClick = "on_favorite_click"

        const val OnCommentsClick = "on_comments_click"
    }

    private val analyticService: DiscoverAnalyticService =
        BaseApp.getApplication().assembly.getInstance(DiscoverAnalyticService::class.java)

    /**
     * Lazy, so interactor and arguments are read on first use; the same tag objects are then
     * mutated and reused by viewCreated, applyFilter and clearFilter.
     */
    private val tags by lazy {
        interactor.getTags(arguments.items)
    }

    private var onComponentClickListener: OnComponentClickListener? = null

    override fun viewCreated() {
        super.viewCreated()

        // Only the first tag whose title equals arguments.tag gets IsSelectedComponent; if none
        // match, nothing is selected.
        tags
            .firstOrNull { tag ->
                (tag.data[TitleComponent::class.java] as? TitleComponent)?.title == arguments.tag
            }?.also { it += IsSelectedComponent }

        view.setTitle(arguments.title)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            OnItemClick -> onItemClick(item)
            OnLikeClick -> onLikeClick(item)
            OnFavoriteClick -> onFavoriteClick(item)
            OnCommentsClick -> onCommentClick(item)
            else -> onComponentClickListener?.onComponentClick(item, argument)
        }
    }

    private fun onItemClick(item: ComponentData) {
        if (!interactor.isOnline()) {
            view.showNoNetworkMessage()

            return
        }

        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id
        val categoryId =
            (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id

        // Both ids must be present, otherwise the click does nothing after the online check and
        // sends no analytics event.
        if (id != null && categoryId != null) {
            analyticService.sendDiscoverOpenEvent()

            // Items carrying a TimeComponent go through the mobile-connection dialog, and the
            // details screen opens only from its callback.
            if (item.data[TimeComponent::class.java] is TimeComponent) {
                view.watchVideoOnMobileConnectionDialog {
                    router.startMaterialDetailsScreen(
                        materialId = id,
                        categoryId = categoryId
                    )
                }
            } else {
                router.startMaterialDetailsScreen(
                    materialId = id,
                    categoryId = categoryId
                )
            }
        }
    }


    private fun onCommentClick(item: ComponentData) {
        if (!interactor.isOnline()) {
            view.showNoNetworkMessage()

            return
        }

        // Without an id the click ends here, with no event and no navigation.
        val materialId =
            (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        analyticService.sendSeeCommentsEvent()
        router.startCommentsScreen(materialId)
    }

    private fun onLikeClick(item: ComponentData) {
        if (!interactor.isOnline()) {
            view.showNoNetworkMessage()

            return
        }

        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val liked = item.data[LikeComponent::class.java] as? LikeComponent ?: return
        // Flips the stored liked flag and moves the count by one; for example liked 0 with 10
        // likes becomes liked 1 with 11, and liked 1 with 11 becomes liked 0 with 10.
        val isLiked = !liked.liked.toBoolean()
        item += LikeComponent(
            isLiked.toInt(),
            liked.likes + (if (isLiked) 1 else -1)
        )
        // The item is changed and redrawn before the interactor call is started, so the view shows
        // the new state whatever the call's outcome.
        view.refreshItem(item)

        runCoroutine<Unit> {
            execute { interactor.setIsLiked(id, isLiked) }
        }
        analyticService.sendVideolLikeEvent()
    }

    private fun onFavoriteClick(item: ComponentData) {
        // No online check here; the state after toggling decides both the message shown and the
        // value sent to the interactor.
        item.toggle(IsFavoriteComponent)

        val isFavorite = item.contains(IsFavoriteComponent)
        if (isFavorite) {
            view.showFavoriteAddedMessage()
            analyticService.sendAddToFavoriteEvent()

        } else {
            view.showFavoriteRemovedMessage()
        }

        view.refreshItem(item)

        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id
        if (id != null) {
            val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title.orEmpty()
            val image = (item.data[ImageComponent::class.java] as? ImageComponent)?.image
            // A missing parent id is sent as section 0, a missing title as an empty string and a
            // missing image as null.
            val sectionId = (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: 0
            runCoroutine<Unit> {
                execute {
                    interactor.setIsFavorite(id, title, image, sectionId, isFavorite)
                }
            }
        }
    }

    /**
     * Filters run in the given order, each taking the previous output, first over arguments.items
     * and then over the tags.
     */
    override fun applyFilter(vararg filters: (List<ComponentData>) -> List<ComponentData>) {
        var items = arguments.items
        filters.forEach {
            items = it(items)
        }
        view.setItems(items)

        items = tags
        filters.forEach {
            items = it(items)
        }

        // The second sort is stable, so tags end by descending order value with ties kept in title
        // order; tags without an OrderComponent sort last.
        view.setTags(
            items
                .sortedBy { (it.data[TitleComponent::class.java] as? TitleComponent)?.title }
                .sortedByDescending { (it.data[OrderComponent::class.java] as? OrderComponent)?.order }
        )
    }

    override fun clearFilter() {
        // Clears every selection and shows the full tag list; the item list is left as it is.
        tags.forEach { it -= IsSelectedComponent }
        view.setTags(tags)
    }

    override fun setListener(onComponentClickListener: OnComponentClickListener) {
        this.onComponentClickListener = onComponentClickListener
    }

    override fun onFilterChanged() {
        view.scrollUp()
    }
}
