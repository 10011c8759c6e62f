/*
 * Hosts a nested vertical list of manager entries inside one group row. The group base class takes
 * its adapter and layout manager from the create methods here. setItems hands the entries to that
 * EmployeesAdapter, which shares this holder's presenter. A StubLineDecorator is attached to the
 * nested list once, at construction.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.elberex.core.inflate
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.GroupComponentHolder
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees.EmployeesPresenter

class MyTeamManagersListComponentHolder(
    parent: ViewGroup,
    val presenter: EmployeesPresenter
) : GroupComponentHolder<EmployeesAdapter>(inflate(parent, R.layout.item_component_group)) {

    init {
        list.addItemDecoration(StubLineDecorator(itemView.context))
    }

    /**
     * The cast holds as long as adapter is the instance returned by createAdapter.
     */
    override fun setItems(items: List<ComponentData>) {
        (adapter as EmployeesAdapter).setItems(items)
    }

    override fun createAdapter(): EmployeesAdapter =
        EmployeesAdapter(presenter)

    override fun createLayoutManager(): LinearLayoutManager =
        LinearLayoutManager(itemView.context)

    override fun onComponentClick(item: ComponentData) {
        // Item clicks are handled by the adapter's own holders.
    }

}
