/*
 * Adapter with a single row type, in which every item becomes a MaterialListItemComponentHolder
 * and its clicks go to the presenter cast to OnComponentClickListener. Stable ids are turned on
 * and taken from each item's IdComponent.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.MaterialListItemComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees.EmployeesPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class EmployeesAdapter(private val presenter: EmployeesPresenter) : ComponentAdapter() {
    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup?,
        type: Int,
        p: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return MaterialListItemComponentHolder(
            inflateView(parent, R.layout.item_material_list_component),
            presenter as OnComponentClickListener
        ) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
    }

    /**
     * An item whose IdComponent has id 42 gets the stable id 42L. Items without an IdComponent all
     * get 0, so such items share one id.
     */
    override fun getItemId(position: Int): Long {
        return (getItem(position).data[IdComponent::class.java] as? IdComponent)?.id?.toLong() ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
