/*
 * A list screen that shows ComponentData rows through DeadlineContentAdapter and offers a filter
 * action in the toolbar menu, driven by the presenter. The presenter calls the show/hide and
 * applied/normal methods, which only record flags and then reapply them to the menu, so calls made
 * before the menu exists still take effect once prepareMenu runs. Tapping the filter item goes to
 * presenter.onFilterMenuItemClick. showFilterDialog shows a multi-choice dialog and passes the
 * confirmed selection back through its callback.
 */
package com.elberex.profile.screens.deadline_content

import android.content.DialogInterface
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.providers.FilterItem
import com.elberex.profile.R
import com.elberex.profile.screens.deadline_content.adapter.DeadlineContentAdapter
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DeadlineContentView : AndroidListView<DeadlineContentPresenter, ComponentAdapter>() {

    override fun getLayoutId() = R.layout.screen_list_padding

    /**
     * Requires the presenter to be set, otherwise creating the adapter throws.
     */
    override fun createAdapter() = DeadlineContentAdapter(
            listener = presenter!!
    )

    override fun getMenuResourceId() = R.menu.deadline_content

    /**
     * Kept so the filter flags can be reapplied whenever they change after the menu was prepared.
     */
    private var menu: Menu? = null
    private var isFilterVisible: Boolean = false
    private var isFilterApplied: Boolean = false

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        this.menu = menu

        // A menu item with its own action view takes the tap itself, so the click is routed to the
        // same handler a plain menu selection uses.
        menu?.findItem(R.id.filter)?.let { item ->
            item.actionView?.let { view ->
                view.setOnClickListener {
                    onMenuItemSelected(item)
                }
            }
        }

        // Applies flags that may have been set before the menu existed.
        invalidateMenuItems()
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        menuItem?.let {
            // Only the filter item is consumed here; every other id falls through to the base
            // handling.
            when (it.itemId) {
                R.id.filter -> {
                    presenter.onFilterMenuItemClick()
                    return true
                }
                else -> Unit
            }
        }
        return super.onMenuItemSelected(menuItem)
    }

    fun setItems(list: List<ComponentData>) {
        adapter.setItems(list)
    }

    fun showFilterDialog(filters: List<FilterItem>, chooses: Array<Boolean>, function: (selectedFilters: Array<Boolean>) -> Unit) {

        // A primitive copy that the dialog updates in place as boxes are ticked, which is why the
        // item listener is empty; the caller's array stays untouched and cancelling never invokes
        // the callback. Titles and flags are paired by index, so both lists need the same length.
        val choose = chooses.toBooleanArray()
        MaterialAlertDialogBuilder(context)
                .setMultiChoiceItems(filters.map { it.title }.toTypedArray(), choose) { _: DialogInterface, _: Int, _: Boolean -> }
                .setTitle(R.string.common_filters_title_text)
                .setNegativeButton(android.R.string.cancel) { dialog: DialogInterface, _: Int ->
                    dialog.cancel()
                }
                .setPositiveButton(android.R.string.ok) { dialog: DialogInterface, _: Int ->
                    function(choose.toTypedArray())
                    dialog.dismiss()
                }
                .show()

    }
    fun showFilterMenuItem() {
        isFilterVisible = true
        invalidateMenuItems()
    }

    fun hideFilterMenuItem() {
        isFilterVisible = false
        invalidateMenuItems()
    }

    fun setFilterApplied() {
        isFilterApplied = true
        invalidateMenuItems()
    }

    fun setFilterNormal() {
        isFilterApplied = false
        invalidateMenuItems()
    }

    /**
     * Does nothing until prepareMenu has stored a menu; the is_new view inside the action view
     * serves as the "filter applied" marker.
     */
    private fun invalidateMenuItems() {
        menu?.findItem(R.id.filter)?.let { item ->
            item.isVisible = isFilterVisible
            item.actionView?.findViewById<View>(R.id.is_new)?.let { view -> view.visibility = if (isFilterApplied) View.VISIBLE else View.GONE}
        }
    }
}
