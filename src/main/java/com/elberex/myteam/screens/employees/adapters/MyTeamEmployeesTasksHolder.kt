/*
 * Holder for a tasks card whose description line shows a status and a text based on the item's
 * IsNewCountComponent count. A click on the card sends the holder's current data to the presenter
 * with the tag "task_click". The view is reset on every refreshState, because each branch sets
 * visibility and text.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.ViewGroup

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.gone
import com.elberex.core.inflate
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees.EmployeesPresenter

class MyTeamEmployeesTasksHolder(
    parent: ViewGroup,
    val presenter: EmployeesPresenter
) : ComponentHolder(parent.inflate(R.layout.item_tasks_widget_card)) {

    private val description = itemView.findViewById<StatusTextView>(R.id.description)

    init {
        itemView.setOnClickListener {
            presenter.onComponentClick(actualData, "task_click")
        }
    }

    /**
     * For a count above zero, for example 3, the status is NEW and the plural text is chosen and
     * formatted with 3. A count of -1 clears the text and hides the line. A missing component, 0,
     * or another negative count shows ASSIGNED with the no-task title.
     */
    override fun refreshState(actualData: ComponentData?) {
        val isNewCount = (actualData?.data?.get(IsNewCountComponent::class.java) as? IsNewCountComponent)?.count
        if (isNewCount != null && isNewCount > 0) {
            with(description) {
                status = StatusMaterial.NEW
                text = quantityString(
                    R.plurals.myteam_widget_require_verification_task_quantity_text,
                    isNewCount,
                    isNewCount
                )
                visible()
            }
        } else if (isNewCount != null && isNewCount == -1) {
            with(description) {
                text = ""
                gone()
            }
        } else {
            with(description) {
                status = StatusMaterial.ASSIGNED
                text = string(R.string.myteam_tasks_error_no_task_title)
                visible()
            }
        }
    }

}
