/*
 * Adapter for the team screen that mixes five kinds of rows: manager header, reports, managers
 * group, employees group and tasks card. getItemViewType turns each item's IdComponent id into one
 * of the companion constants, and onCreateViewHolder builds the matching holder. The scroll
 * listener goes only to the reports holder, and the same presenter is given to every holder.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees.EmployeesPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MyTeamGroupListComponentAdapter(
    private val presenter: EmployeesPresenter,
    val scrollListener: HorizontalScrollListener.ScrollEventListener
) : ComponentAdapter() {

    /**
     * View type values returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        const val managerWidget = 0
        const val reportsWidget = 1
        const val managersGroup = 2
        const val employeesGroup = 3
        const val tasksWidget = 4
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        p: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // getItemViewType returns only these five constants, so the else branch runs only for
        // other type values.
        return when (type) {
            managerWidget -> MyTeamManagerComponentHolder(
                inflateView(parent, R.layout.item_manager_header),
                presenter
            )
            reportsWidget -> MyTeamResultListComponentHolder(
                parent,
                presenter as OnComponentClickListener,
                scrollListener
            )
            managersGroup -> MyTeamManagersListComponentHolder(parent, presenter = presenter)
            employeesGroup -> MyTeamUserListComponentHolder(parent = parent, presenter = presenter)
            tasksWidget -> MyTeamEmployeesTasksHolder(parent, presenter = presenter)
            else -> MyTeamUserListComponentHolder(parent, presenter)
        } as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
    }

    override fun getItemViewType(position: Int): Int {
        // Maps the component's data type id to the holder view type
        val type = (getItem(position).data[IdComponent::class.java] as? IdComponent)?.id
        // For example, id 12 gives managerWidget (0) and id 9 gives reportsWidget (1). Both a
        // missing IdComponent and an unlisted id such as 5 fall through to employeesGroup (3).
        return when (type) {
            12 -> managerWidget
            9 -> reportsWidget
            11 -> managersGroup
            13 -> tasksWidget
            else -> employeesGroup
        }
    }
}
