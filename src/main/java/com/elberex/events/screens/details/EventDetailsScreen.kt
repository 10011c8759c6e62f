/*
 * Builds the event-details screen: it inflates the layout, then wires the toolbar's favorite and
 * share actions, pull-to-refresh, an empty "network" state view with a support link, and a list
 * adapter whose callbacks pass joins, leaves, Zoom starts, material clicks and calendar additions
 * to the view model. Event data comes from collecting `viewModel.requestEvent` in
 * `lifeCycleScope`, and that collector is given the refresh layout, the empty view, the shared
 * event reference and the adapter. The favorite state is collected in a separate coroutine that
 * updates the toolbar. Both collections are launched before `requestData()` is called, and only
 * when `arguments` is an `Arguments`.
 */
package com.elberex.events.screens.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.utils.TintUtils
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.visible
import com.elberex.events.R
import com.elberex.events.data.repository.DayModel
import com.elberex.events.data.repository.EventModel
import com.elberex.events.dialogs.AddToCalendarDialog
import com.elberex.events.screens.details.adapters.EventDetailsAdapter
import com.elberex.screens.ScreenArguments
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch

class EventDetailsScreen : ElberexScreen() {

    class Arguments(val id: Int) : ScreenArguments

    /**
     * Created on first access through `lazy`, so the view model is not built until `onCreate` or a
     * click handler first touches it.
     */
    internal val viewModel: EventDetailsViewModel by lazy(EventDetailsScreenSpecialInlinedViewModelsClosure(this))

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_event_details, container, false)
    }

    override fun onCreate() {
        super.onCreate()
        // Holds the loaded event for the favorite, share and calendar handlers. Each handler
        // treats null as "nothing loaded yet": share does nothing, and favorite sends an empty
        // name.
        val event = AtomicReference<EventModel?>()
        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar).also { toolbar ->
            toolbar.inflateMenu(R.menu.menu_share_favorite)
            toolbar.title = context.getString(R.string.common_event_title_text)
            toolbar.setNavigationOnClickListener { navigate(Navigation.Back()) }
            // Clicks are acted on only when `arguments` is an `Arguments`. The listener returns
            // true in every case, so the menu always treats the click as handled.
            toolbar.setOnMenuItemClickListener { item ->
                (arguments as? Arguments)?.let { arguments ->
                    when (item.itemId) {
                        R.id.favorite -> {
                            val id = arguments.id
                            onFavoriteClick(
                                id,
                                event.get()?.name ?: "",
                                !item.isChecked
                            )
                            // The same negated value is used for the view-model call and the icon.
                            // For example, an unchecked item gives true to both, and the item ends
                            // up checked with the active icon.
                            updateIsFavorite(!item.isChecked, toolbar)
                        }
                        R.id.share -> event.get()?.let {
                            // Sends `module.id` and the loaded event's own id, not `arguments.id`.
                            viewModel.onShareClick(module.id, it.id)
                        }
                    }
                }
                true
            }
        }
        val refresh =
            root.findViewById<SwipeRefreshLayout>(R.id.refresh).also { refresh ->
                refresh.setOnRefreshListener { viewModel.requestData() }
            }
        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty)
        // Inflated with `attachToRoot` false, so that `setStateView` below attaches it as the view
        // for the `Network` state.
        LayoutInflater.from(context)
            .inflate(R.layout.screen_empty_support_toolbar, emptyView, false).also { stateView ->
                stateView.findViewById<ElberexToolbar>(R.id.toolbar).also { toolbar ->
                    toolbar.setTitle(R.string.common_nothing_here_error_text)
                    toolbar.setNavigationOnClickListener { navigate(Navigation.Back()) }
                }
                lifeCycleScope.launch {
                    // A click listener is installed only for a non-null support value. The support
                    // screen receives the negation of `isMessageModuleAvailable`.
                    viewModel.requestSupport().collect { support ->
                        if (support != null) {
                            emptyView.setOnClickListener { view ->
                                when (view.id) {
                                    R.id.support -> {
                                        navigate(BaseRouter.toSupportScreen(!support.isMessageModuleAvailable))
                                    }
                                }
                            }
                        }
                    }
                }
                emptyView.setStateView(EmptyFrameView.State.Network, stateView)
            }
        val list = root.findViewById<RecyclerView>(R.id.list)
        // The lambdas are passed by position, in this order: add-to-calendar, day-type click,
        // join, leave, material click.
        val adapter = EventDetailsAdapter(
            lifeCycleScope,
            { first, second ->
                (arguments as? Arguments)?.let {
                    // The dialog gets the event name, which may be null, and a callback built from
                    // the screen, the arguments, both lambda values and the event reference.
                    showDialog(
                        AddToCalendarDialog(
                            event.get()?.name,
                            EventDetailsScreenOnCreateAdapterClosure1x1x1(
                                this@EventDetailsScreen,
                                it,
                                second,
                                event,
                                first
                            )
                        )
                    )
                }
            },
            { type, dayId ->
                when (type) {
                    // Only `ZOOM` days start anything; every other type is ignored here.
                    DayModel.Type.ZOOM -> viewModel.onStartZoomClick(module.id, dayId)
                    else -> {}
                }
            },
            { dayId -> (arguments as? Arguments)?.let { viewModel.join(it.id, dayId) } },
            { (arguments as? Arguments)?.let { viewModel.leave(it.id) } },
            { url, needAuth -> viewModel.onMaterialClick(url, needAuth) }
        )
        list.adapter = adapter
        (arguments as? Arguments)?.let { arguments ->
            lifeCycleScope.launch {
                viewModel.requestEvent(
                    module.id,
                    arguments.id
                )
                    // on failure show the network state and keep retrying
                    .retry { it.printStackTrace()
                        emptyView.setState(EmptyFrameView.State.Network)
                        refresh.isRefreshing = false
                        emptyView.visible()
                        adapter.submitData(null)
                        showMessage(CommonMessage.error(it))
                        // Returning true retries after every failure, with no limit and no delay
                        // visible here. Each failure also clears the list, stops the spinner and
                        // shows an error message.
                        true
                    }
                    .collect(EventDetailsScreenOnCreateClosure6x1x2(refresh, emptyView, event, adapter))
            }
            lifeCycleScope.launch {
                // Runs independently of the event collection, so favorite updates reach the
                // toolbar even while the event request keeps retrying.
                viewModel.favoriteFlow.collect(EventDetailsScreenOnCreateClosure6x2x1(this@EventDetailsScreen, toolbar))
            }
            viewModel.requestData()
        }
        // Called whether or not `arguments` is an `Arguments`.
        viewModel.onScreenStart()
    }

    /**
     * Forwards the new state to the view model, then shows the snackbar that matches it, anchored
     * on `root`.
     */
    private fun onFavoriteClick(id: Int, name: String, favorite: Boolean) {
        viewModel.onFavoriteClick(id, name, favorite)
        if (favorite) {
            FavoriteAddedSnackBar.invoke(root)
        } else {
            FavoriteRemovedSnackBar.invoke(root)
        }
    }

    /**
     * Chooses a tinted active or inactive bookmark drawable, then sets both the checked flag and
     * the icon, so the next click negates the correct state.
     */
    fun updateIsFavorite(favorite: Boolean, toolbar: Toolbar) {
        val drawable = if (favorite) {
            TintUtils.setDrawableTint(context, R.drawable.ic_bookmark_active, R.color.favoriteActive)
        } else {
            TintUtils.setDrawableTint(context, R.drawable.ic_bookmark, R.color.navBarElement)
        }
        toolbar.menu.findItem(R.id.favorite).setChecked(favorite).setIcon(drawable)
    }
}
