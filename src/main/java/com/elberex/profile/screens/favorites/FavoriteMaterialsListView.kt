/*
 * Runs the favorites list screen: it shows the list, a toolbar menu with search, filter and sort,
 * the sort and filter dialogs, and a per-item action dialog. Menu taps, search text, dialog
 * choices and item actions are passed to the presenter, which calls back into the public show/set
 * methods here. bindView must run before showSortDialog so the sort labels exist. prepareMenu
 * caches the menu items and then calls presenter.onMenuPrepared; until then the methods that touch
 * those items do nothing, because they use null-safe calls.
 */
package com.elberex.profile.screens.favorites

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView

import com.elberex.core.string
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.FilterItem
import com.elberex.core.services.Notifier
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import javax.inject.Inject

class FavoriteMaterialsListView @Inject constructor() :
        AndroidListView<FavoriteMaterialsListPresenter, FavoriteMaterialsListAdapter>() {

    /**
     * Empty until bindView fills it; its index order (recently added, A–Z, Z–A) is the position
     * that showSortDialog preselects and reports back.
     */
    private var sortTypes: Array<String?> = arrayOf()
    /**
     * These four stay null unless prepareSearchView finds a CustomSearchView action view on the
     * search item.
     */
    private var sortItem: MenuItem? = null
    private var filterItem: MenuItem? = null
    private var searchItem: MenuItem? = null
    private var searchView: SearchView? = null
    var menu: Menu? = null

    override fun getTitle(): String =
        context.resources.getString(com.elberex.profile.R.string.common_favorites_text)

    override fun getMenuResourceId() = com.elberex.profile.R.menu.menu_search_filter_sort

    override fun getLayoutId() = com.elberex.profile.R.layout.screen_list

    override fun bindView(view: View) {
        super.bindView(view)
        sortTypes = arrayOf(
                string(context, com.elberex.profile.R.string.common_sort_recently_added_text),
                string(context, com.elberex.profile.R.string.common_a_z_sorting_text),
                string(context, com.elberex.profile.R.string.common_z_a_sorting_text)
        )
    }

    override fun isSwipeEnabled() = true

    /**
     * Filter and sort taps go to the presenter, but every item, those two included, is still
     * passed to super, whose result is returned.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            com.elberex.profile.R.id.filter -> presenter.onFilterClick()
            com.elberex.profile.R.id.sort -> presenter.onSortClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    /**
     * The menu is stored before search set-up, so it is already available when the presenter's
     * onMenuPrepared callback runs.
     */
    override fun prepareMenu(menu: Menu) {
        this.menu = menu
        prepareSearchView(menu)
        super.prepareMenu(menu)
    }

    private fun prepareSearchView(menu: Menu) {
        val sortItem = menu.findItem(com.elberex.profile.R.id.sort)
        val filterItem = menu.findItem(com.elberex.profile.R.id.filter)
        val searchItem = menu.findItem(com.elberex.profile.R.id.search)
        (searchItem.actionView as? CustomSearchView)?.let { searchView ->
            searchView.maxWidth = Int.MAX_VALUE

            // Only the onQueryDebounce callback reaches the presenter, so search requests follow
            // that listener's timing rather than each keystroke.
            searchView.setOnQueryTextListener(object : DebouncedQueryTextListener() {
                override fun onQueryDebounce(text: String) {
                    presenter.onSearchChange(text)
                }
            })
            // Sort and filter are hidden while search is expanded and shown again on collapse;
            // returning true lets the expand or collapse go ahead.
            searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    sortItem.isVisible = false
                    filterItem.isVisible = false
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    sortItem.isVisible = true
                    filterItem.isVisible = true
                    return true
                }
            })
            // The fields are cached only after both listeners are attached, and onMenuPrepared
            // comes last, so the presenter can call setQuery or expandSearch right away.
            this.searchItem = searchItem
            this.searchView = searchView
            this.filterItem = filterItem
            this.sortItem = sortItem
            presenter.onMenuPrepared()
        }
    }

    override fun createAdapter() = FavoriteMaterialsListAdapter(presenter)

    fun setQuery(query: String) {
        // Passing false sets the text without submitting it.
        searchView?.setQuery(query, false)
    }

    fun expandSearch() {
        searchItem?.expandActionView()
    }

    fun filterApplied() {
        // The badge layout is rendered to an image and used as the icon, marking that a filter is
        // active; filterByDefault puts the plain icon back.
        filterItem?.icon = ViewUtils.convertLayoutToImage(context, View.inflate(context, com.elberex.profile.R.layout.item_filter_badge, null))
    }

    fun filterByDefault() {
        filterItem?.setIcon(com.elberex.profile.R.drawable.ic_filter)
    }

    /**
     * Unlike showEmptyPlaceholder, this also hides search, filter and sort, since there is nothing
     * to search or sort; nothing in this method shows them again.
     */
    fun showNoFavorites() {
        filterItem?.isVisible = false
        searchItem?.isVisible = false
        sortItem?.isVisible = false
        val v = LayoutInflater.from(root!!.context).inflate(com.elberex.profile.R.layout.favorites_empty, emptyView, false)
        emptyView?.removeAllViews()
        emptyView?.addView(v)
    }

    /**
     * choose is the preselected index into sortTypes. The item listener is null, so taps only move
     * the check mark. The position is read when OK is pressed, and Cancel never reaches the
     * presenter.
     */
    fun showSortDialog(choose: Int) {
        MaterialAlertDialogBuilder(context)
                .setSingleChoiceItems(sortTypes, choose, null)
                .setTitle(com.elberex.profile.R.string.common_filter_sort_text)
                .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    val checkedItemPosition = (dialog as AlertDialog).listView.checkedItemPosition
                    presenter.onSortApplyClick(checkedItemPosition)
                    dialog.dismiss()
                }
                .show()
    }

    /**
     * The presenter is the multi-choice listener, so it hears each checkbox toggle, and OK only
     * tells it to apply; chooses gives the initial state for each entry in types.
     */
    fun showFilterDialog(types: List<FilterItem>, chooses: BooleanArray) {
        MaterialAlertDialogBuilder(context)
                .setMultiChoiceItems(types.map { it.title }.toTypedArray(), chooses, presenter)
                .setTitle(com.elberex.profile.R.string.common_filters_title_text)
                .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                    dialog.cancel()
                }.setPositiveButton(android.R.string.ok) { dialog, _ ->
                    presenter.onFilterApplyClick()
                    dialog.dismiss()
                }
                .create()
                .show()
    }

    fun showFavoriteActionsDialog(
            entityId: Int,
            entityType: String,
            entityTitle: String,
            breadcrumbs: List<ComponentData>,
            time: Long?,
            position: Int
    ) {
        // Breadcrumbs without an OrderComponent get a null key, which sortedBy orders before any
        // numbered crumb.
        val sorted = breadcrumbs.sortedBy {
            val component = it.data[OrderComponent::class.java] as? OrderComponent
            return@sortedBy component?.order
        }
        // A crumb is built only when the breadcrumb has an IdComponent and a TitleComponent with a
        // non-null title; a missing order becomes 0.
        val favoriteDialog = FavoriteActionDialog(
                entityTitle, entityType, sorted.mapNotNull { it ->
            val idComponent = it.data[IdComponent::class.java] as? IdComponent
            when {
                idComponent == null -> {
                    null
                }
                else -> {
                    val titleComponent = it.data[TitleComponent::class.java] as? TitleComponent
                    when {
                        titleComponent == null -> {
                            null
                        }
                        else -> {
                            FavoriteActionDialog.Crumb.Open(
                                    id = idComponent.id,
                                    title = titleComponent.title
                                            ?: return@mapNotNull null,
                                    order = (it.data[OrderComponent::class.java] as? OrderComponent)?.order
                                            ?: 0
                            )
                        }
                    }
                }
            }
        }, { selected ->
            when (selected) {
                is FavoriteActionDialog.Crumb.Remove -> {
                    // position is forwarded so the presenter can later drop that row via
                    // removeFromList.
                    presenter.onRemoveFromFavoriteClick(entityType, entityId, position)
                }
                is FavoriteActionDialog.Crumb.Open -> {
                    // ids covers every sorted breadcrumb, including ones left out of the dialog; a
                    // missing id becomes 0.
                    val ids = sorted.map { (it.data[IdComponent::class.java] as? IdComponent)?.id ?: 0 }
                    // For ids [5, 9, 12] and selected id 9, index is 1 and the path is {type of 5
                    // → 5, type of 9 → 9}; an unknown id opens the full path.
                    val index = ids.indexOf(selected.id).takeIf { it != -1 } ?: ids.lastIndex
                    // Path from the first crumb down to the selected one, keyed by crumb type
                    val open = ids.take(index + 1)
                            .mapIndexed { index1, id ->
                                val component = (sorted[index1].data[TypeStringComponent::class.java] as? TypeStringComponent)
                                (component?.type ?: "") to id
                            }
                            .toMap()
                    // If two crumbs share a type, or both lack one and share the "" key, toMap
                    // keeps the later id.
                    presenter.onGoToMaterialClick(entityType, open, time)
                }
            }
        })

        // The dialog gets the title, type, filtered crumbs and click callback above, and is built
        // with this view's context.
        favoriteDialog.create(context).show()
    }

    fun showRemovedFromFavoriteToast() {
        // Shown as a long notice on the screen root.
        Notifier.notify(root, com.elberex.profile.R.string.common_removed_from_favorites_alert, Notifier.Length.LONG)
    }

    fun showNetworkError() {
        Notifier.notify(root, com.elberex.profile.R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * The adapter is cast to FavoriteMaterialsListAdapter to reach setItems.
     */
    fun setData(data: List<ComponentData>) {
        (adapter as FavoriteMaterialsListAdapter).setItems(data)
    }

    /**
     * The keyboard is hidden whenever the screen is hidden, so it does not stay open over the next
     * screen.
     */
    override fun hided() {
        super.hided()
        hideKeyboard()
    }

    fun removeFromList(position: Int) {
        // Throws if no adapter has been created yet.
        adapter!!.deleteItem(position)
    }

    /**
     * The menu stays visible here so the user can change the search; the empty view is cleared
     * first, so only one placeholder is ever shown.
     */
    fun showEmptyPlaceholder() {
        val v = LayoutInflater.from(root!!.context).inflate(com.elberex.profile.R.layout.empty_search_result_stub, emptyView, false)
        emptyView?.let {
            it.removeAllViews()
            it.addView(v)
        }
    }
}
