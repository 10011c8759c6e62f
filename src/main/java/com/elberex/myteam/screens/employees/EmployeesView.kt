/*
 * Shows the team-members list screen, which its presenter drives through the public show, hide and
 * set methods. While loading, a placeholder replaces the list because fadeInProgress and
 * fadeOutProgress are routed to showPlaceholder and hidePlaceholder. Preparing the menu wires the
 * search view: debounced input goes to presenter.onSearchInput, and the filter item is hidden
 * while search is expanded. The search and filter items are then stored and
 * presenter.onMenuPrepared is called, and until that runs the methods that use those items do
 * nothing. The badge methods draw a layout into a drawable and invalidate the menu so the next
 * preparation applies it.
 */
package com.elberex.myteam.screens.employees

import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.SearchView

import com.elberex.core.bind
import com.elberex.core.string
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees.adapters.MyTeamGroupListComponentAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Passes itself to the adapter as the scroll listener, so horizontally scrolling rows can switch
 * pull-to-refresh off and on through onStartScrolling and onFinishScroll.
 */
class EmployeesView : ElberexListView<EmployeesPresenter, MyTeamGroupListComponentAdapter>(),
    HorizontalScrollListener.ScrollEventListener {

    private val listPlaceholder: View by bind(R.id.list_placeholder)
    private val screenList: View by bind(R.id.screen_list)

    private var searchView: SearchView? = null
    private var searchItem: MenuItem? = null
    private var filterItem: MenuItem? = null
    /**
     * Set by showFilterWithBadge and showFilterWithOutBadge, and read only when the menu is next
     * prepared.
     */
    protected var menuFilterDrawable: Drawable? = null
    override fun getEmptyViewLayoutId(): Int = R.layout.empty_employees

    override fun createAdapter(): MyTeamGroupListComponentAdapter {
        return MyTeamGroupListComponentAdapter(getPresenter(), this)
    }

    /**
     * Does nothing while bySwipe is true, so a swipe refresh leaves the list on screen instead of
     * replacing it with the placeholder.
     */
    fun showPlaceholder() {
        if (!bySwipe) {
            listPlaceholder.visibility = View.VISIBLE
            screenList.visibility = View.GONE
        }
    }

    fun hidePlaceholder() {
        if (!bySwipe) {
            listPlaceholder.visibility = View.GONE
            screenList.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_items_list
    }

    /**
     * Refresh stays disabled until onFinishScroll, so a horizontal drag inside a row does not also
     * start a refresh.
     */
    override fun onStartScrolling() {
        disableRefresh()
    }

    override fun onFinishScroll() {
        enableRefresh()
    }

    /**
     * Hides the placeholder first, so the new items are shown in a visible list.
     */
    fun setData(list: List<ComponentData>) {
        fadeOutProgress()
        adapter.setItems(list)
    }

    fun showConnectionError() {
        fadeOutProgress()
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_employees_list
    }

    /**
     * The search view is wired before the base preparation runs.
     */
    override fun prepareMenu(menu: Menu) {
        prepareSearchView(menu)
        super.prepareMenu(menu)
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == R.id.action_filter -> {
                presenter.onFilterClick()
                true
            }
            item.itemId == R.id.action_search -> {
                presenter.onSearchClick()
                true
            }
            else -> false
        }
    }

    override fun getTitle(): String {
        return context.getString(R.string.myteam_users_tab)
    }

    private fun prepareSearchView(menu: Menu) {
        val item = menu.findItem(R.id.action_search)
        val filterItem = menu.findItem(R.id.action_filter)
        filterItem?.setIcon(menuFilterDrawable)
        // If the action view is not a CustomSearchView, this returns early. The filter icon is
        // already set, but the stored fields keep their old values and onMenuPrepared is not
        // called.
        val searchView =
            (item.actionView as? CustomSearchView) ?: return

        // Removes the width cap so the expanded search can take the whole toolbar width.
        searchView.maxWidth = Int.MAX_VALUE
        searchView.setOnQueryTextListener(object : DebouncedQueryTextListener() {
            override fun onQueryDebounce(text: String) {
                getPresenter().onSearchInput(text)
            }
        })
        // Both callbacks return true so the item really expands and collapses, and the filter
        // button is hidden only while search is open.
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                filterItem?.isVisible = false
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                filterItem?.isVisible = true
                return true
            }
        })
        // Stored so that setQuery, expandSearch and the show and hide button methods can act
        // later, and each of them uses a safe call in case this has not run yet.
        this.searchView = searchView
        this.searchItem = item
        this.filterItem = filterItem
        // Called last so the presenter can restore query or expansion state with all three fields
        // already set.
        presenter.onMenuPrepared()
    }

    override fun hided() {
        super.hided()
        hideKeyboard()
    }

    fun setQuery(query: String) {
        // Passing false sets the text without submitting the query.
        searchView?.setQuery(query, false)
    }

    fun expandSearch() {
        searchItem?.expandActionView()
    }

    fun collapseSearch() {
        searchItem?.collapseActionView()
    }

    fun showSearchButton() {
        searchItem?.isVisible = true
    }

    fun hideSearchButton() {
        searchItem?.isVisible = false
    }

    fun showFilterButton() {
        filterItem?.isVisible = true
    }

    fun hideFilterButton() {
        filterItem?.isVisible = false
    }

    fun showNoUsersInTeamAlert() {
        Notifier.notify(
            root,
            R.string.myteam_manager_doesnot_have_team_members_error_text,
            Notifier.Length.LONG
        )
    }

    /**
     * Continue asks the presenter to reopen the user's own team, and Cancel only closes the
     * dialog.
     */
    fun showSameTeamAlert() {
        MaterialAlertDialogBuilder(context)
            .setMessage(context.string(R.string.myteam_you_will_return_to_your_team_confirmation_text))
            .setPositiveButton(
                R.string.common_continue_button
            ) { dialog, which ->
                presenter.reOpenMyTeam()
            }
            .setNegativeButton(
                R.string.common_cancel_button
            ) { dialog, which ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which calls presenter.onBack.
     */
    fun showUserIsNotManager() {
        MaterialAlertDialogBuilder(context)
            .setMessage(context.string(R.string.myteam_user_not_manager_13003_error_text))
            .setPositiveButton(R.string.common_ok_text_caps) { dialog, which ->
                presenter.onBack()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    fun showManagerDoesNotHaveInferior() {
        MaterialAlertDialogBuilder(context)
            .setMessage(context.string(R.string.myteam_page_is_unavailable_error_text))
            .setPositiveButton(R.string.common_ok_text_caps) { dialog, which ->
                presenter.onBack()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * Progress is shown as the placeholder, so it follows the same bySwipe rule.
     */
    override fun fadeInProgress() {
        return showPlaceholder()
    }

    override fun fadeOutProgress() {
        return hidePlaceholder()
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    /**
     * Invalidating the options menu makes prepareMenu run again, which sets this drawable as the
     * filter icon. The only difference from the version without a badge is whether the is_new view
     * is visible.
     */
    fun showFilterWithBadge() {
        val view = View.inflate(context, R.layout.item_filter_badge, null)
        view.findViewById<View>(R.id.is_new).visibility = View.VISIBLE
        menuFilterDrawable = ViewUtils.convertLayoutToImage(context, view)
        activity?.invalidateOptionsMenu()
    }

    fun showFilterWithOutBadge() {
        val view = View.inflate(context, R.layout.item_filter_badge, null)
        view.findViewById<View>(R.id.is_new).visibility = View.INVISIBLE
        menuFilterDrawable = ViewUtils.convertLayoutToImage(context, view)
        activity?.invalidateOptionsMenu()
    }
}
