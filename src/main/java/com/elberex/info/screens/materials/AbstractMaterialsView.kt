/*
 * Base screen view that shows material components in a RecyclerView, with optional
 * swipe-to-refresh, an empty-state container, and download dialogs, toasts and snack bars.
 * bindView connects the refresh layout and the list to an adapter from the overridable
 * createAdapter, and an EmptyDataObserver on that adapter calls onEmpty or onNotEmpty to switch
 * between the list and the empty view. User actions such as refresh, search and dialog choices go
 * to the presenter. The bySwipe flag ties onRefresh to fadeInProgress and fadeOutProgress, so a
 * load started by a swipe shows the refresh spinner instead of the inherited progress indicator.
 */
package com.elberex.info.screens.materials

import android.content.Intent
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.downloadable.Downloadable
import com.elberex.info.R
import com.elberex.info.screens.materials.adapters.MaterialComponentAdapter
import com.elberex.screens.android.screen.list.EmptyDataObserver
import com.elberex.screens.android.screen.list.OnEmptyListener
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

import javax.inject.Inject

abstract class AbstractMaterialsView<P : MaterialsPresenter>
@Inject constructor(protected val configurationManager: ConfigurationManager) :
        BaseDetailsView<P>(), OnEmptyListener, SwipyRefreshLayout.OnRefreshListener {
    /**
     * Set only by createLayoutManager during bindView, so setOffset does nothing until the list
     * has been bound.
     */
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Set by onRefresh, read by both progress methods, and cleared at the end of fadeOutProgress,
     * so only the progress cycle that follows a swipe uses the spinner.
     */
    private var bySwipe = false
    /**
     * Looked up from root on first access.
     */
    val list: RecyclerView by lazy { root.findViewById<RecyclerView>(R.id.list) }
    private val emptyView: FrameLayout by lazy { root.findViewById<FrameLayout>(R.id.empty_view_container) }
    private val refreshLayout: SwipyRefreshLayout by lazy { root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout) }
    private val loadingView by bind<View>(R.id.loading)
    /**
     * Null until bindView runs. Every delegating method below uses a safe call, so calling one
     * before binding does nothing.
     */
    var adapter: MaterialComponentAdapter? = null
        private set
    private val networkDialogWrapper: NetworkDialogWrapper by lazy {
        BaseApp.getApplication()
            .assembly
            .getInstance(NetworkDialogWrapper::class.java)
    }

    /**
     * Resolved from the application assembly when the view is constructed, whereas
     * networkDialogWrapper is resolved on first use.
     */
    private val materialDownloadDialogProvider: MaterialDownloadDialogProvider =
            BaseApp.getApplication()
                    .assembly
                    .getInstance(MaterialDownloadDialogProvider::class.java)

    private val materialDownloadToastProvider: MaterialDownloadToastProvider =
            BaseApp.getApplication()
                    .assembly
                    .getInstance(MaterialDownloadToastProvider::class.java)

    override fun onRootInitialized(root: View) {
        // A layout id of 0 means no custom empty layout, so the container stays empty.
        if (getEmptyViewLayoutId() != 0) {
            LayoutInflater
                    .from(context)
                    .inflate(getEmptyViewLayoutId(), emptyView, false)
                    .let(emptyView::addView)
        }

        // Hidden until the EmptyDataObserver reports an empty adapter.
        emptyView.visibility = View.GONE
    }

    protected override fun bindView(view: View) {
        refreshLayout.apply {
            setOnRefreshListener(this@AbstractMaterialsView)
            // Stays disabled unless a subclass overrides isSwipeEnabled to return true.
            isEnabled = isSwipeEnabled()
            setColorSchemeResources(R.color.refresh_color)
        }

        list.run {
            layoutManager = createLayoutManager().apply {
                // useFixedSize always returns false, so auto-measure is turned off.
                isAutoMeasureEnabled = useFixedSize()
            }
            // Inside run, a bare adapter means the RecyclerView's property, so the view's field
            // needs the qualified name. The field is set first so that the observer, the decorator
            // and the list all use the same instance.
            this@AbstractMaterialsView.adapter = createAdapter()
            adapter = this@AbstractMaterialsView.adapter
            // Copied to a local val because the mutable property cannot be smart-cast to non-null.
            val adapter = this@AbstractMaterialsView.adapter
            if (adapter != null) {
                adapter.registerAdapterDataObserver(EmptyDataObserver(adapter, this@AbstractMaterialsView))
            }
            // Without an item animator, notifyItemChanged redraws rows at once with no change
            // animation. In the decorator below, positions with no bound view holder (off screen)
            // count as not selected.
            itemAnimator = null
            // items of view type 1 always get the shadow, other items only while selected
            addItemDecoration(ElberexGroupShadowDecorator(this@AbstractMaterialsView.context) { _, position: Int ->
                this@AbstractMaterialsView.adapter?.getItemViewType(position) == 1 ||
                        list.findViewHolderForAdapterPosition(
                                position
                        )?.itemView?.isSelected
                        ?: false
            })
        }
    }

    /**
     * The direction is ignored, so a swipe in either direction asks the presenter to refresh.
     */
    override fun onRefresh(direction: SwipyRefreshLayoutDirection) {
        bySwipe = true
        getPresenter().onRefreshClick()
    }

    override fun getLayoutId() = R.layout.screen_info_material_list

    override fun fadeInProgress() {
        // Only a swipe-started load on a swipe-enabled screen shows the spinner. Every other load
        // falls back to the base progress.
        if (bySwipe && isSwipeEnabled()) {
            refreshLayout.post { refreshLayout.isRefreshing = true }
        } else {
            super.fadeInProgress()
        }
    }

    override fun fadeOutProgress() {
        if (bySwipe && isSwipeEnabled()) {
            refreshLayout.post { refreshLayout.isRefreshing = false }
        } else {
            super.fadeOutProgress()
        }
        // Reset on every fade-out, so the next load that was not started by a swipe uses the base
        // progress again.
        bySwipe = false
    }

    /**
     * Also keeps the manager in the field so setOffset can scroll it later.
     */
    private fun createLayoutManager() = LinearLayoutManager(context).also {
        layoutManager = it
    }

    /**
     * Passes the presenter as both of the first two arguments, along with the configured
     * minSectionCount.
     */
    protected open fun createAdapter() = MaterialComponentAdapter(
            presenter,
            presenter, configurationManager.configuration.minSectionCount
    )

    protected open fun getEmptyViewLayoutId() = 0

    open fun hideSwitchLayout() {}

    /**
     * Hands the map to the adapter as is. Nothing happens if the adapter has not been created.
     */
    fun setData(data: Map<ComponentData, List<ComponentData>>) {
        adapter?.setData(data)
    }

    fun expandGroup(position: Int) {
        adapter?.expandGroup(position)
    }

    fun collapseGroup(position: Int) {
        adapter?.collapseGroup(position)
    }

    fun setExpanded(expanded: List<ComponentData>) {
        adapter?.expandedItems = expanded
    }

    /**
     * Returns null before bindView has created the adapter.
     */
    fun getExpanded() = adapter?.expandedItems

    fun setOffset(offset: Int) {
        // Scrolls to the first item with a negative offset. For example, an offset of 300 places
        // item 0 300 px above the top, roughly undoing the value that getOffset read from
        // computeVerticalScrollOffset.
        layoutManager?.scrollToPositionWithOffset(0, -offset)
    }

    fun getOffset() = list.computeVerticalScrollOffset()

    fun refreshItemById(itemId: Int) {
        // Linear scan that compares stable item ids with itemId widened to Long. Only the first
        // match is refreshed, and if no id matches, nothing changes.
        for (position in 0 until (adapter?.itemCount ?: 0)) {
            if (adapter?.getItemId(position) == itemId.toLong()) {
                refreshItem(position)
                break
            }
        }
    }

    fun refreshItem(position: Int) {
        adapter?.notifyItemChanged(position)
    }

    fun refreshAll() {
        adapter?.notifyDataSetChanged()
    }

    override fun getMenuResourceId(): Int = R.menu.info_main

    /**
     * Handles only the search action here and passes every other item to the base class.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_search) {
            presenter.onSearchClick()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    open fun showSwitchLayout() {}

    /**
     * Called by the EmptyDataObserver. It also stops any spinner that is still running, so a
     * refresh that returns no data does not leave it spinning.
     */
    override fun onEmpty() {
        refreshLayout.isRefreshing = false
        list.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
    }

    override fun onNotEmpty() {
        refreshLayout.isRefreshing = false
        list.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
    }

    fun setSelected(data: ComponentData?) {
        adapter?.setSelected(data)
    }

    open fun setQuery(filter: String?) {}

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    fun showDownloadInProgressMessage() {
        Notifier.notify(root, R.string.info_catalog_already_downloading, Notifier.Length.LONG)
    }

    fun showNoFreeSpaceError() {
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    protected open fun isSwipeEnabled() = false

    fun showNeedDownloadDialog() {
        Notifier.notify(root, R.string.common_download_hint_text, Notifier.Length.LONG)
    }

    open fun setUpMenu(
            totalSize: String,
            isShowDownloadAll: Boolean,
            isShowCancelAll: Boolean,
            isShowDeleteDownloads: Boolean
    ) {
    }

    fun showNetworkWarningDialog(listener: () -> Unit) {
        // The two arguments of the dialog's button callback are ignored, and the caller's listener
        // runs with no arguments.
        networkDialogWrapper.showNetworkDialog(context, R.string.profile_dialog_network_limited_message) { _, _ ->
            listener()
        }
    }

    fun showDownloadDeletedToast() {
        materialDownloadToastProvider.showDownloadDeletedToast(root)
    }

    fun showAddedToDownloadsToast() {
        materialDownloadToastProvider.showAddedToDownloadsToast(root)
    }

    fun showAddedToDownloadsQueueToast() {
        materialDownloadToastProvider.showAddedToDownloadsQueueToast(root)
    }

    fun showOnPauseClickDialog(
            materialTitle: String,
            downloadable: Downloadable
    ) {
        materialDownloadDialogProvider.showMaterialOnPauseDialog(
                root,
                materialTitle,
                presenter
        )
    }

    fun showProblemsWithDownloadDialog() {
        materialDownloadDialogProvider.showProblemsWithDownloadDialog(
                root,
                presenter
        )
    }

    fun showMaterialInDownloadingDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(
                root,
                materialTitle,
                presenter
        )
    }

    fun showNoFreeSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(
                root,
                presenter
        )
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showOnDownloadedClickDialog(
            title: String,
            downloadable: Downloadable
    ) {
        // The presenter handles the dialog's outcome, so the chosen action goes back through the
        // presenter and not through this view.
        materialDownloadDialogProvider.showDeleteMaterialDialog(
                root,
                title,
                downloadable,
                presenter
        )
    }

    fun showDownloadableInQueueDialog(materialTitle: String) {
        materialDownloadDialogProvider.showOnDownloadInQueueDialog(
                root,
                materialTitle,
                presenter
        )
    }

    fun showOnUpdateClickDialog() {
        materialDownloadDialogProvider.showMaterialNeedUpdateDialog(
                root,
                presenter
        )
    }

    /**
     * Opens the system internal storage settings with request code 0 and no launch options.
     */
    fun onGoToStorageCLick() {
        ActivityCompat.startActivityForResult(
                activity,
                Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS),
                0,
                null
        )
    }

    fun showDownloadDeletedToastFromMenu() {
        Notifier.notify(root, R.string.common_downloads_deleted_text, Notifier.Length.LONG)
    }

    fun showDownloadingCancelledToast() {
        Notifier.notify(root, R.string.common_downloads_downloading_cancelled_alert, Notifier.Length.LONG)
    }


    fun showLoading() {
        // The empty view is hidden while loading. hideLoading does not restore it, and list or
        // empty visibility is next decided by the EmptyDataObserver.
        loadingView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
    }

    fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    /**
     * Always false, which is why bindView turns off auto-measure on the layout manager.
     */
    private fun useFixedSize() = false
}
