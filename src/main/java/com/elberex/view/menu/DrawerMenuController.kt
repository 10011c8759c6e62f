/*
 * Runs the app's navigation drawer: a RecyclerView with one entry per available module, a header
 * with the stored user's name, avatar, rating and points, a sync widget, and a button that jumps
 * to sections with new content. The constructor wires all of it: drawer and scroll listeners,
 * header views, the sync image, an item load on the IO dispatcher that then feeds the adapter, and
 * a collector of the repository's update flow. Clicks from the adapter, the header and the sync
 * image all reach onComponentClick, told apart by an argument string. Sync callbacks show or hide
 * the sync widget, and profile events rebuild the header. Every coroutine runs in one
 * Main-dispatcher scope, which destroy() must cancel.
 */
package com.elberex.view.menu

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.app.OpenLinkAction
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.RatingComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.Notifier
import com.elberex.core.services.analytics.CoreAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.ToolbarControllerWithDrawable
import com.elberex.core.view.adapters.drawermenu.DrawerMenuAdapter
import com.elberex.modules.ModuleManager
import com.elberex.profile.deeplinks.ProfileFormatter
import com.elberex.profile.deeplinks.ProfileFormatterArguments
import com.elberex.profile.deeplinks.ProfilePage
import com.elberex.screens.android.view.ToolbarController
import com.elberex.view.SyncClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The drawer layout must contain views with the ids new_sections, menu, header and
 * drawer_background, because their lookups are used without null checks.
 */
class DrawerMenuController(
    private val view: DrawerLayout,
    private val moduleManager: ModuleManager
) : OnComponentClickListener, SyncClickListener, FullSyncListener, AppEventListener {

    /**
     * The adapter gets this controller as its click listener, so taps on list rows come back to
     * onComponentClick.
     */
    internal val adapter = DrawerMenuAdapter(this)

    private val fullSyncService = BaseApp.getApplication().assembly.getInstance(FullSyncService::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(CoreAnalyticService::class.java)

    /**
     * Stays empty until the first load coroutine finishes, and is then handed to the adapter; its
     * indices are the positions that the shadow, new-section and scroll logic compare with the
     * layout manager.
     */
    internal val items = mutableListOf<ComponentData>()

    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    private val configurationManager: ConfigurationManager by lazy(DrawerMenuControllerSpecialInlinedLazyInjectClosure)

    private val moduleDescriptionProvider: ModuleDescriptionProvider by lazy(DrawerMenuControllerSpecialInlinedLazyInjectClosure2)

    /**
     * Holds -1 until a module is chosen, and is read only when the drawer starts moving, to
     * highlight the matching row.
     */
    private var selectedModuleId = -1

    /**
     * The same scope runs the first load, the update collector and the work launched when the
     * drawer opens, so one cancel stops all of them.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    private val smoothScroller = DrawerMenuControllerSmoothScrollerClosure(view.context)

    private val toolbarController: ToolbarController by lazy(DrawerMenuControllerSpecialInlinedLazyInjectClosure3)

    internal val isNewEntityRepository: IsNewEntityRepository by lazy(DrawerMenuControllerSpecialInlinedLazyInjectClosure4)

    /**
     * HasStatisticComponent on this item acts as a flag that addSyncItem and removeSyncItem
     * toggle; the sync widget's visibility follows it.
     */
    private val syncItem = ComponentData(DrawerMenuControllerSyncItemClosure)

    /**
     * Built once from the stored user; onProfileChanged later edits it in place instead of making
     * a new one.
     */
    private val headItem = ComponentData {

        val user = userStorage.getUser()

        +TypeIdComponent(1)
        +TypeStringComponent("dashboard")
        +TitleComponent(user.run { "$lastName $firstName" })
        +IdComponent(user.id)
        +ImageComponent(Image(user.avatar?.let { ApiFile(it.url, it.size) }))
        +ImageErrorComponent(R.drawable.ic_avatar_dark)

        // Points are added only together with a positive rating, so a user with rating 0 and 50
        // points gets neither component.
        user.rating?.takeIf { it > 0 }?.let { rating ->
            +RatingComponent(rating)
            user.points?.let { points ->
                +PointsComponent(points)
            }
        }
    }

    /**
     * Stays null until the menu RecyclerView is found below; until then checkVisibleNewSections
     * returns false.
     */
    private var layoutManager: LinearLayoutManager? = null

    private var headerItemName: TextView? = null
    private var headerImageView: ElberexImageComponentView? = null
    private var headerItemRating: TextView? = null
    private var headerItemPoints: TextView? = null
    private var headerItemRatingContainer: View? = null

    private var syncWidget: View? = null
    private var syncImage: AppCompatImageView? = null

    private var topShadow: View? = null
    private var bottomShadow: View? = null

    init {
        view.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {

            // Re-highlights the selected module each time the drawer is dragged or settles, so an
            // id set through setSelectedModuleId shows up before the drawer is fully open.
            override fun onDrawerStateChanged(newState: Int) {
                when (newState) {
                    DrawerLayout.STATE_DRAGGING,
                    DrawerLayout.STATE_SETTLING -> {
                        selectItemInMenu(selectedModuleId)
                    }
                }
                super.onDrawerStateChanged(newState)
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                scope.launch(block = DrawerMenuControllerOnDrawerOpenedClosure1x1(this@DrawerMenuController))
                fullSyncService.refreshUpdateState()
            }
        })

        val newSections = view.findViewById<TextView>(R.id.new_sections)
        newSections.setOnClickListener {
            analyticService.sendDrawerMenuClickNew()
            scrollToLastNewPosition()
        }

        view.findViewById<RecyclerView>(R.id.menu).also {

            layoutManager = LinearLayoutManager(it.context)

            it.layoutManager = layoutManager
            it.adapter = adapter

            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                // Full opacity, the bottom shadow's value when the last item is entirely out of
                // view.
                private val ALPHA_100 = 1F

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Fade the edge shadows while the first or last item is partly scrolled out
                    layoutManager?.run {

                        val firstPosition = findFirstVisibleItemPosition()
                        val lastPosition = findLastVisibleItemPosition()
                        val offset = recyclerView.computeVerticalScrollOffset()

                        // The top shadow fades in over the first item's height: an offset of 30
                        // with a first item 120 tall gives alpha 0.25, and once the offset reaches
                        // the height the last alpha stays.
                        if (firstPosition == 0) {
                            getChildAt(firstPosition)?.let {
                                if (offset < it.height) {
                                    topShadow?.alpha = offset.toFloat() / it.height
                                }
                            }
                        }

                        // over is how far the viewport's bottom reaches past the top of the last
                        // item. With a range of 1000, a last item 100 tall, a list 400 tall and an
                        // offset of 550, over is 50 and the alpha is 0.5; at the full offset of
                        // 600 it reaches 0.
                        if (lastPosition == items.size - 1) {
                            getChildAt(childCount - 1)?.let { view ->
                                val over = (offset + recyclerView.height - (recyclerView.computeVerticalScrollRange() - view.height))
                                if (over > 0) {
                                    bottomShadow?.alpha = ALPHA_100 - over.toFloat() / view.height
                                }
                            }
                        }
                    }

                    // The button shows only while some module with new entries sits below the last
                    // visible row.
                    if (checkVisibleNewSections()) newSections.visible() else newSections.gone()
                }
            })
        }
        view.findViewById<FrameLayout>(R.id.header).let { headerItem ->
            headerItemName = headerItem.findViewById(R.id.name)
            headerImageView = headerItem.findViewById(R.id.image)

            // The header starts from headItem's values as built at construction.
            headerImageView?.setImage((headItem.data[ImageComponent::class.java] as? ImageComponent)?.image)

            headerItemName?.text = (headItem.data[TitleComponent::class.java] as? TitleComponent)?.title

            headerItemRating = headerItem.findViewById(R.id.rating)
            headerItemPoints = headerItem.findViewById(R.id.points)

            val rating = (headItem.data[RatingComponent::class.java] as? RatingComponent)?.rating

            // The rating text is formatted even when rating is null, and the view is then hidden
            // by the check below.
            headerItemRating?.text = String.format(headerItem.context.string(R.string.common_rating_place_text), rating)
            headerItemRating?.visible()

            if (rating == null) {
                headerItemRating?.gone()
            }

            (headItem.data[PointsComponent::class.java] as? PointsComponent)?.let {
                val points = it.points
                headerItemPoints?.text = headerItem.context.quantityString(R.plurals.common_point_number_text, points, points)
                headerItemPoints?.visible()
            } ?: headerItemPoints?.gone()


            // The container's own click handler opens the rating branch, while taps elsewhere on
            // the header reach the profile handler below.
            headerItemRatingContainer = headerItem.findViewById<View>(R.id.rating_container)?.apply {
                setOnClickListener { onComponentClick(headItem, "rating") }
            }

            // The container is hidden only when both the rating and points views are hidden.
            if (headerItemRating?.visibility == View.GONE && headerItemPoints?.visibility == View.GONE) {
                headerItemRatingContainer?.gone()
            } else {
                headerItemRatingContainer?.visible()
            }

            headerItem.setOnClickListener { onComponentClick(headItem, "profile") }
        }

        syncWidget = view.findViewById(R.id.sync_widget)
        syncImage = view.findViewById(R.id.sync_image)
        syncImage?.setOnClickListener {
            onComponentClick(syncItem, "sync")
            // The icon turns once over 1500 ms, whatever the result of the sync.
            it.animate().rotationBy(360F).setDuration(1500).start()
        }

        topShadow = view.findViewById(R.id.top_shadow)
        bottomShadow = view.findViewById(R.id.bottom_shadow)

        // The modules are built on the IO dispatcher, and the rest runs back on Main because the
        // scope's dispatcher is Main.
        scope.launch {

            items.addAll(withContext(Dispatchers.IO, DrawerMenuControllerClosure4x1(this@DrawerMenuController)))

            // The toolbar icon is changed only when moduleManager.router has length 1, and only if
            // the toolbar controller is a ToolbarControllerWithDrawable.
            if (moduleManager.router?.length == 1) {
                (toolbarController as? ToolbarControllerWithDrawable)?.setBackIconToMenu(
                    isNewEntityRepository.hasIsNew()
                )
            }
            adapter.setItems(items)
        }

        // Collects repository updates for as long as the scope lives; destroy() cancels it.
        scope.launch {
            // On each update emission the repository's current new-item list is read again and
            // passed to the collector.
            isNewEntityRepository.getUpdateFlow().map { isNewEntityRepository.getIsNewItems() }
                .collect(DrawerMenuControllerClosure5x1(this@DrawerMenuController))
        }

        view.findViewById<ElberexImageComponentView>(R.id.drawer_background).setImage(configurationManager.getConfiguration().getSidebarImage())
    }

    /**
     * Compares the last row with a positive new count against the last visible position: a last
     * visible row of 4 with new items at index 7 gives true; with no such row the index is -1 and
     * the result is false.
     */
    private fun checkVisibleNewSections(): Boolean {
        val last = layoutManager?.findLastVisibleItemPosition() ?: return false
        val maxIsNewItem = items.indexOfLast { ((it.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count ?: 0) > 0 }

        return maxIsNewItem > last
    }

    private fun scrollToLastNewPosition() {
        // Aims at the last row with new entries, not the first; nothing scrolls when there is
        // none.
        val maxIsNewItem = items.indexOfLast { ((it.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count ?: 0) > 0 }
        if (maxIsNewItem != -1) {
            smoothScroller.targetPosition = maxIsNewItem
            layoutManager?.startSmoothScroll(smoothScroller)
        }
    }

    /**
     * Indexes new-item records by module id, then turns each available module into a row. A module
     * with no description gets an empty title and a placeholder icon, a missing new record gives a
     * count of 0, and a null order gives 0. It is called inside a withContext(Dispatchers.IO)
     * block.
     */
    internal suspend fun getItems(): List<ComponentData> {

        val isNewMap = isNewEntityRepository.getIsNewItems().associateBy { it.moduleId }

        return configurationManager.getAvailableModules()
            .map {
                val moduleDescription = moduleDescriptionProvider.getModuleDescription(it.id)
                val title = moduleDescription?.title ?: ""
                val icon = moduleDescription?.drawable ?: R.drawable.ic_icon_placeholder
                DrawerMenuItem(it.id, it.id, it.type, title, it.icon, icon, isNewMap[it.id]?.totalCount ?: 0, it.order ?: 0, it.link)
            }.map {
                ComponentData(DrawerMenuControllerGetItemsClosure3x1(it))
            }
    }

    /**
     * Holds one drawer row: id and moduleId both carry the module's id, icon is the module's own
     * icon string and iconRes is the local drawable taken from the module description.
     */
    class DrawerMenuItem(
        val id: Int,
        val moduleId: Int,
        val type: String,
        val title: String,
        val icon: String?,
        val iconRes: Int,
        val newCount: Int,
        val order: Int,
        val link: String?
    )

    /**
     * Handles the arguments item, sync, profile and rating; any other value does nothing.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {

        when (argument) {

            "item" -> {
                // The target id comes from ParentIdComponent first, then from the type string
                // looked up as a supported module; if neither gives one, the method returns
                // without closing the drawer.
                val id = (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?:
                (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type?.let {
                    configurationManager.getSupportModuleConfiguration(it)?.id
                } ?: return

                // An item with a link opens it outside instead of switching the module
                (item.data[LinkComponent::class.java] as? LinkComponent)?.let {
                    (view.context as Activity).startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.url)))
                } ?: {
                    // The selection changes only when a module is switched, not when an item opens
                    // a link; opening a link also assumes the drawer's context is an Activity.
                    moduleManager.replaceModule(id, null)
                    selectedModuleId = id
                }()

                // Closes the drawer for both the link case and the module switch.
                view.closeDrawers()
            }

            "sync" -> fullSyncService.sync()

            "profile" -> {
                // Needs the dashboard module's id to build the profile link with ProfilePage.INFO,
                // which OpenLinkAction then opens; this branch leaves the drawer open.
                val module = configurationManager.getSupportModuleConfiguration("dashboard") ?: return
                val id = module.id

                ProfileFormatter().format(ProfileFormatterArguments(id, ProfilePage.INFO)).let {
                    BaseApp.getApplication().assembly.getInstance(OpenLinkAction::class.java).open(it)
                }
            }

            "rating" -> {

                // Switches to the achievements module the same way a menu row switches modules.
                val module = configurationManager.getSupportModuleConfiguration("achievements") ?: return
                val id = module.id

                moduleManager.replaceModule(id, null)
                selectedModuleId = id

                view.closeDrawers()
            }
        }
    }

    /**
     * Only rows with type id 3 whose parent id equals moduleId match; with no match the adapter's
     * selection stays as it was.
     */
    private fun selectItemInMenu(moduleId: Int) {
        items.firstOrNull {
            (it.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId == 3 &&
                    (it.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id == moduleId
        }?.let(adapter::setSelected)
    }

    /**
     * Sync not needed and sync finished both hide the widget, a failed sync shows it, and a sync
     * error only shows a message and leaves the widget as it is.
     */
    override fun onSyncNotNeeded() {
        removeSyncItem()
    }

    override fun onSyncFinished() {
        Notifier.notify(view, R.string.common_results_updated_text, Notifier.Length.LONG)
        removeSyncItem()
    }

    override fun onSyncFailed() {
        addSyncItem()
    }

    override fun onSyncError() {
        Notifier.notify(view, R.string.common_no_internet_error_text, Notifier.Length.LONG)
    }

    override fun onSyncClick() {
        fullSyncService.sync()
    }

    private fun addSyncItem() {
        // HasStatisticComponent is added and removed as an object, so adding it twice and removing
        // it once leaves the widget's state to ComponentData's rules.
        syncItem += HasStatisticComponent
        applyComponentSync()
    }

    private fun removeSyncItem() {
        syncItem -= HasStatisticComponent
        applyComponentSync()
    }

    private fun applyComponentSync() {
        if (syncItem.contains(HasStatisticComponent)) {
            syncWidget?.visible()
        } else {
            syncWidget?.gone()
        }
    }

    /**
     * Works on the first row whose parent id matches and does nothing if none does; the count
     * update runs on the IO dispatcher, then the adapter redraws only that row.
     */
    private suspend fun updateNewCount(moduleId: Int) {
        val item: ComponentData = items.firstOrNull { (it.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id == moduleId } ?: return

        withContext(Dispatchers.IO, DrawerMenuControllerUpdateNewCountClosure2x1(item, this, moduleId))

        adapter.notifyItemChanged(item)
    }

    /**
     * Only CoreEvents.ProfileChanged is handled; other events are ignored.
     */
    override fun onEvent(event: AppEvent) {
        when (event) {
            is CoreEvents.ProfileChanged -> {
                onProfileChanged()
            }
        }
    }

    /**
     * Reloads the user and replaces the image and title, then removes any old rating and points
     * before adding them again under the same rule as at construction: points only with a positive
     * rating.
     */
    private fun onProfileChanged() {

        val user = userStorage.getUser()

        view.findViewById<FrameLayout>(R.id.header).let { headerItem ->
            headItem += ImageComponent(Image(user.avatar?.let { apiImage -> ApiFile(url = apiImage.url, size = apiImage.size) }))

            headItem += TitleComponent(user.run { "$lastName $firstName" })

            (headItem.data[RatingComponent::class.java] as? RatingComponent)?.let { headItem -= it }
            (headItem.data[PointsComponent::class.java] as? PointsComponent)?.let { headItem -= it }

            user.rating?.takeIf { it > 0 }?.let { rating ->
                headItem += RatingComponent(rating)
                user.points?.also { points ->
                    headItem += PointsComponent(points)
                }
            }

            headerItemName?.text = (headItem.data[TitleComponent::class.java] as? TitleComponent)?.title
            headerImageView?.setImage((headItem.data[ImageComponent::class.java] as? ImageComponent)?.image)

            val rating = (headItem.data[RatingComponent::class.java] as? RatingComponent)?.rating

            headerItemRating?.text = String.format(headerItem.context.string(R.string.common_rating_place_text), rating)
            headerItemRating?.visible()
            headerItemRatingContainer?.visible()

            if (rating == null) {
                headerItemRating?.gone()
            }

            (headItem.data[PointsComponent::class.java] as? PointsComponent)?.let {
                val points = it.points
                headerItemPoints?.text = headerItem.context.quantityString(R.plurals.common_point_number_text, points, points)
                headerItemPoints?.visible()
            } ?: headerItemPoints?.gone()

            // Here the container's visibility follows the rating view alone, without checking the
            // points view.
            if (headerItemRating?.visibility == View.GONE) {
                headerItemRatingContainer?.gone()
            } else {
                headerItemRatingContainer?.visible()
            }
        }
    }

    /**
     * Only stores the id; the row is highlighted the next time the drawer is dragged or settles.
     */
    fun setSelectedModuleId(moduleId: Int) {
        selectedModuleId = moduleId
    }

    /**
     * Called when the activity holding the drawer is destroyed: stops the work of its scope.
     */
    fun destroy() {
        // Stops the load, the update-flow collector and any drawer-open work; later launches in
        // this scope do not run.
        scope.cancel()
    }
}
