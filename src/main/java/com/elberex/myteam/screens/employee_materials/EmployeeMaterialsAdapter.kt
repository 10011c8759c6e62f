/*
 * Gives rows of the material view type their own layout and a holder that also shows the item's
 * timestamp as a date; every other view type is built by the base expandable adapter. The holder
 * lets the base holder bind the row first. It then reads the TimestampComponent from the
 * ComponentData and passes the formatted date, or null when there is none, to the material view.
 */
package com.elberex.myteam.screens.employee_materials

import android.view.View
import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.material_list.ExpandableMaterialListItemComponentHolder
import com.elberex.core.screens.material_list.ExpandableMaterialsComponentAdapter
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.MaterialDateListItemComponentView
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.myteam.R
import com.elberex.screens.types.base.presenter.Presenter

class EmployeeMaterialsAdapter(
    minimalVisibleCount: Int,
    private val timeHandler: ElberexTimeHandler,
    private val clickListener: OnComponentClickListener
) : ExpandableMaterialsComponentAdapter(minimalVisibleCount, clickListener) {

    companion object {
        /**
         * View type that onCreateViewHolder routes to EmployeeMaterialHolder; any other type value
         * falls through to the base adapter.
         */
        const val TYPE_MATERIAL = 3
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ExpandableViewHolder<Presenter<*, *, *, *>> {
        return if (type == TYPE_MATERIAL) {
            val view = inflateView(parent, R.layout.item_employee_material)
            EmployeeMaterialHolder(
                view = view,
                timeHandler = timeHandler,
                listener = clickListener
            )
        } else {
            super.onCreateViewHolder(parent, type, presenter)
        }
    }

    class EmployeeMaterialHolder(
        view: View,
        private val timeHandler: ElberexTimeHandler,
        listener: OnComponentClickListener? = null
    ) : ExpandableMaterialListItemComponentHolder(view, listener) {

        private val materialView: MaterialDateListItemComponentView = view.findViewById(R.id.material_view)

        override fun refreshState(data: Any?) {
            // The base holder binds the row first, and this holder only adds the date.
            super.refreshState(data)

            (data as? ComponentData)?.let {
                // An item without a TimestampComponent, or with a value of another type under that
                // key, gives a null time.
                val time = (it.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs

                // A null time skips formatting and passes null to setDate, so rows without a
                // timestamp still bind.
                materialView.setDate(time?.let { timeHandler.getFormattedDate(it) })
            }
        }
    }
}
