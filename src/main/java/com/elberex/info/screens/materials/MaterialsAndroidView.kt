/*
 * Android view for the materials list. It connects the activity toolbar to the list, turns menu
 * selections into presenter calls, and shows or hides the download actions through setUpMenu.
 * prepareMenu stores the menu items before it calls presenter.onMenuPrepared, so a setUpMenu call
 * made in response finds those items. Before that, the null-safe calls make setUpMenu do nothing.
 * After the base class handles empty and non-empty list events, they go to an optional listener.
 */
package com.elberex.info.screens.materials

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.getModuleTitle
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.string
import com.elberex.core.view.ElberexToolbar
import com.elberex.info.R
import com.elberex.screens.android.screen.list.OnEmptyListener
import javax.inject.Inject

open class MaterialsAndroidView @Inject constructor(
  @IsTablet protected val isTablet: Boolean,
  configurationManager: ConfigurationManager
) : AbstractMaterialsView<MaterialsPresenter>(configurationManager) {

  /**
   * Lazy so the lookup waits until the view is attached to an activity; the cast throws if that
   * activity is not an AppCompatActivity.
   */
  private val toolbar: ElberexToolbar by lazy {
    (activity as AppCompatActivity).findViewById(R.id.toolbar)
  }

  /**
   * These stay null until prepareMenu runs, or if the inflated menu has no item with the matching
   * id.
   */
  private var cancelAll: MenuItem? = null
  private var downloadAll: MenuItem? = null
  private var deleteDownloads: MenuItem? = null
  private var menu: Menu? = null

  private var emptyListener: OnEmptyListener? = null

  /**
   * Registers the list with the toolbar and enables toolbar scrolling; hided removes the list
   * again.
   */
  override fun showed() {
    super.showed()
    toolbar.setRecyclerView(list)
    toolbar.setScrollEnabled(true)
  }

  override fun prepareMenu(menu: Menu) {
    super.prepareMenu(menu)
    this.menu = menu
    downloadAll = menu.findItem(R.id.action_download_all)
    cancelAll = menu.findItem(R.id.action_cancel_all)
    deleteDownloads = menu.findItem(R.id.action_delete_downloads)
    val searchView = menu.findItem(R.id.action_search)
    // Toolbar scrolling is turned off while search is expanded and back on when it collapses.
    searchView?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
      override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        setScrollable(false)
        return false
      }

      override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        setScrollable(true)
        return false
      }
    })
    presenter.onMenuPrepared()
  }

  /**
   * Each handled id returns true so the selection counts as consumed; any other id falls through
   * to the base class.
   */
  override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
    return when {
      menuItem.itemId == R.id.action_search -> {
        presenter.onSearchClick()
        true
      }
      menuItem.itemId == R.id.action_download_all -> {
        presenter.onDownloadAllClick()
        true
      }
      menuItem.itemId == R.id.action_cancel_all -> {
        presenter.onCancelAllClick()
        true
      }
      menuItem.itemId == R.id.action_delete_downloads -> {
        presenter.onDeleteDownloadsClick()
        true
      }
      else -> super.onMenuItemSelected(menuItem)
    }
  }

  override fun setUpMenu(totalSize: String, isShowDownloadAll: Boolean, isShowCancelAll: Boolean, isShowDeleteDownloads: Boolean) {
    // Example: totalSize "12 MB" produces the download-all label followed by " (12 MB)".
    downloadAll?.title = string(context, R.string.info_context_menu_download_all_button) + " (" + totalSize + ")"
    downloadAll?.isVisible = isShowDownloadAll
    cancelAll?.isVisible = isShowCancelAll
    deleteDownloads?.isVisible = isShowDeleteDownloads
    // The parent menu entry stays visible while any of the three actions is shown, and is hidden
    // when all three flags are false.
    menu?.findItem(R.id.context_menu)?.isVisible = isShowDownloadAll || isShowCancelAll || isShowDeleteDownloads
  }

  fun setOnEmptyListener(emptyListener: OnEmptyListener) {
    this.emptyListener = emptyListener
  }

  override fun getEmptyViewLayoutId(): Int {
    return R.layout.materials_placeholder
  }

  override fun isSwipeEnabled(): Boolean {
    return !isTablet
  }

  override fun getTitle(): String {
    // On tablets the title comes from getModuleTitle, and a null result becomes an empty string.
    return if (isTablet) getModuleTitle().orEmpty() else super.getTitle()
  }

  override fun hided() {
    super.hided()
    toolbar.removeRecyclerView(list)
    // Re-enables scrolling in case the view was hidden while search was still expanded.
    setScrollable(true)
    // A null result from getExpanded is saved as an empty list.
    presenter.saveExpandedState(getExpanded()?.toMutableList() ?: mutableListOf())
  }

  override fun destroy() {
    super.destroy()
    // Destroying clears the saved expanded state, whereas hiding keeps it.
    presenter.saveExpandedState(mutableListOf())
  }

  override fun onEmpty() {
    super.onEmpty()
    emptyListener?.onEmpty()
  }

  override fun onNotEmpty() {
    super.onNotEmpty()
    emptyListener?.onNotEmpty()
  }

  private fun setScrollable(enable: Boolean) {
    toolbar.setScrollEnabled(enable)
  }
}
