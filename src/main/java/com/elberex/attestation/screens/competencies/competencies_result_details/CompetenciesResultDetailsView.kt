/*
 * Shows the competency results as a list with line decorations and a sort action in the toolbar
 * menu. The sort action asks the presenter, which answers by calling showFilterDialog with the
 * current filter. The dialog tracks the picked option and passes it back through onFilterClick
 * only on Save, and the presenter then pushes the sorted rows in through setItems.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.attestation.R
import com.elberex.attestation.screens.common.competency.CompetencyDetailsAdapter
import com.elberex.attestation.screens.common.competency.CompetencyResultItem
import com.elberex.core.string
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class CompetenciesResultDetailsView : AndroidListView<CompetenciesResultDetailsPresenter, CompetencyDetailsAdapter>() {

    /**
     * Holds the sort menu entry once the menu is prepared; it stays null before that.
     */
    private var menuItem: MenuItem? = null

    override fun getLayoutId() = R.layout.screen_competency_result_details

    override fun createAdapter() = CompetencyDetailsAdapter(presenter)

    override fun getTitle(): String = context.string(R.string.competencies_screen_title_text)

    override fun bindView(view: View) {
        super.bindView(view)

        view.findViewById<RecyclerView>(R.id.list).apply {
            addItemDecoration(StubLineDecorator(context))
        }
    }

    override fun getMenuResourceId(): Int = R.menu.competencies_sort

    /**
     * Only the sort entry is handled here; every other item goes to the base class so its default
     * handling still runs.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = if (menuItem.itemId == R.id.sort) {
        presenter.onSortClick()
        true
    } else {
        super.onMenuItemSelected(menuItem)
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        if (menu != null) {
            menuItem = menu.findItem(R.id.sort)
        }
    }

    fun setItems(items: List<CompetencyResultItem>) {
        adapter.setItems(items)
    }

    fun showFilterDialog(selectedFilter: CompetencyFilter) {
        // Starts at the current filter so Save without touching the radio list keeps the same
        // order, and Cancel drops any choice made.
        var lastSelected = selectedFilter.index

        MaterialAlertDialogBuilder(context)
                .setSingleChoiceItems(
                        arrayOf(
                                context.string(R.string.tests_competencies_sorting_ascending_text),
                                context.string(R.string.tests_competencies_sorting_descending_text),
                                context.string(R.string.common_a_z_sorting_text),
                                context.string(R.string.common_z_a_sorting_text)
                        ), selectedFilter.index
                ) { _, which ->
                    lastSelected = which
                }
                .setPositiveButton(R.string.common_save_button) { _, _ ->
                    presenter.onFilterClick(lastSelected)
                }
                .setNegativeButton(
                        android.R.string.cancel,
                        null
                )
                .show()
    }
}
