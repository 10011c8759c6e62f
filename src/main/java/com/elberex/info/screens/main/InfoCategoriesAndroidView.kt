/*
 * Runs the info module's category list screen and carries out display requests from
 * InfoCategoriesPresenter, which is also handed to the adapter. Category data reaches the adapter
 * through setCategories. The other public methods turn presenter decisions into Notifier messages,
 * a network warning dialog, or dialogs and toasts from the two material download providers. Most
 * of those dialog calls pass the presenter to the provider along with root. Both providers are
 * fetched from the application assembly when the view is constructed.
 */
package com.elberex.info.screens.main

import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.bind
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.getModuleTitle
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.downloadable.Downloadable
import com.elberex.info.R
import com.elberex.info.screens.main.adapters.InfoCategoriesAdapter
import javax.inject.Inject

class InfoCategoriesAndroidView @Inject constructor(private val networkDialogWrapper: NetworkDialogWrapper) :
    ElberexListView<InfoCategoriesPresenter, InfoCategoriesAdapter>() {

    private val materialDownloadDialogProvider: MaterialDownloadDialogProvider
    private val materialDownloadToastProvider: MaterialDownloadToastProvider

    /**
     * The providers come from BaseApp's assembly rather than the injected constructor, so that
     * assembly must already exist when this view is constructed.
     */
    init {
        val assembly = BaseApp.getApplication().assembly
        materialDownloadDialogProvider = assembly.getInstance(MaterialDownloadDialogProvider::class.java)
        materialDownloadToastProvider = assembly.getInstance(MaterialDownloadToastProvider::class.java)
    }

    /**
     * Only showLoading and hideLoading change this view's visibility.
     */
    private val loadingView: View by bind(R.id.loading)

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // Item animations are switched off for this list. In the shadow lambda, a position with no
        // bound view holder gives null, and null == true is false, so that group draws no shadow.
        recyclerView.itemAnimator = null
        // Shadow is drawn for groups whose item view is currently selected
        recyclerView.addItemDecoration(ElberexGroupShadowDecorator(context) { parent: RecyclerView, position: Int ->
            parent.findViewHolderForAdapterPosition(position)?.itemView?.isSelected == true
        })
    }

    override fun prepareMenu(menu: Menu?) {
        // The context menu item is hidden before the base class prepares the menu. A null menu
        // skips this step and is still passed on to super.
        menu?.findItem(R.id.context_menu)?.isVisible = false
        super.prepareMenu(menu)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_info_main
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.empty_materials
    }

    override fun createAdapter(): InfoCategoriesAdapter {
        return InfoCategoriesAdapter(presenter)
    }

    override fun getMenuResourceId(): Int {
        return R.menu.info_main
    }

    /**
     * Only the search item triggers any action: it notifies the presenter, then turns scrolling
     * off. True is returned for every item, so any selected item counts as handled.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_search) {
            presenter.onSearchClick()
            setScrolableEnable(false)
        }

        return true
    }

    override fun getTitle(): String {
        // A null module title becomes an empty title.
        return getModuleTitle().orEmpty()
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun setCategories(list: List<ComponentData>) {
        adapter.setItems(list)
    }

    fun showDownloadInProgressMessage() {
        Notifier.notify(root, R.string.info_catalog_already_downloading, Notifier.Length.LONG)
    }

    fun showNoFreeSpaceError() {
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    fun showNeedDownloadDialog() {
        Notifier.notify(root, R.string.common_download_hint_text, Notifier.Length.LONG)
    }

    /**
     * The dialog callback's two arguments are discarded, and the listener runs with no arguments
     * each time that callback fires.
     */
    fun showNetworkWarningDialog(listener: () -> Unit) {
        networkDialogWrapper.showNetworkDialog(
            context,
            R.string.profile_dialog_network_limited_message,
            { _, _ ->
                listener()
            })
    }

    /**
     * Only root, the title and the presenter are passed to the pause dialog.
     */
    fun showOnPauseClickDialog(materialTitle: String, downloadable: Downloadable) {
        materialDownloadDialogProvider.showMaterialOnPauseDialog(
            root,
            materialTitle, presenter
        )
    }


    fun showNoFreeSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(root, presenter)
    }

    /**
     * This is the only dialog call here that passes the Downloadable itself to the provider.
     */
    fun showOnDownloadedClickDialog(title: String, downloadable: Downloadable) {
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
            materialTitle, presenter
        )
    }

    fun showOnUpdateClickDialog() {
        materialDownloadDialogProvider.showMaterialNeedUpdateDialog(root, presenter)
    }

    fun showProblemsWithDownloadDialog() {
        materialDownloadDialogProvider.showProblemsWithDownloadDialog(root, presenter)
    }

    fun showMaterialInDownloadingDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(
            root,
            materialTitle, presenter
        )
    }

    fun showAddedToDownloadsToast() {
        materialDownloadToastProvider.showAddedToDownloadsToast(root)
    }

    fun showAddedToDownloadsQueueToast() {
        materialDownloadToastProvider.showAddedToDownloadsQueueToast(root)
    }

    fun showDownloadDeletedToast() {
        materialDownloadToastProvider.showDownloadDeletedToast(root)
    }

    fun showLoading() {
        // VISIBLE shows the loading indicator, and hideLoading sets it to GONE, so the hidden
        // indicator takes up no layout space.
        loadingView.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loadingView.visibility = View.GONE
    }
}
