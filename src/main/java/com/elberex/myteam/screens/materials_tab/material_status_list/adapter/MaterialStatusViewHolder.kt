/*
 * Binds one material status row: a pluralised user count, an attempts count, a title, and an
 * indicator chosen from the item's status string. The click listener is attached once, at
 * construction, and passes the holder itself, so the adapter can resolve the item by position at
 * click time. bind runs each time a holder is reused, so it first restores any state that a
 * previous item may have changed.
 */
package com.elberex.myteam.screens.materials_tab.material_status_list.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.visible
import com.elberex.myteam.R
import com.elberex.myteam.data.models.MaterialStatusModel

class MaterialStatusViewHolder(view: View, clickListener: (MaterialStatusViewHolder) -> Unit) :
    RecyclerView.ViewHolder(view) {
    private val title: TextView = view.findViewById<TextView>(R.id.status_title)
    private val indicator: IndicatorComponentView = view.findViewById<IndicatorComponentView>(R.id.status_indicator)
    private val usersCount: TextView = view.findViewById<TextView>(R.id.users_count)
    private val attemptsCount: TextView = view.findViewById<TextView>(R.id.attempts_count)

    init {
        view.setOnClickListener { clickListener(this) }
    }

    fun bind(item: MaterialStatusModel) {
        // usersCount is passed twice: once to choose the plural form and once as the format
        // argument. For example, 3 selects the plural form for 3 and is also printed as the number
        // 3.
        usersCount.text = quantityString(
            itemView.context,
            R.plurals.common_d_users_text,
            item.usersCount,
            item.usersCount
        )

        // Holders are recycled, so the count is made visible again here. Without this, a row that
        // once showed not_started would keep the count hidden.
        attemptsCount.visible()

        // Each known status string sets the title and picks the indicator status, and not_started
        // also hides the attempts count. Any other string gives NONE and leaves the title as it
        // was.
        val iconStatus = when (item.status) {
            "not_started" -> {
                attemptsCount.gone()
                title.text =
                    itemView.context.getString(com.elberex.myteam.R.string.myteam_tasks_no_executions_text)
                IndicatorComponentView.Status.ASSIGNED
            }
            "checking" -> {
                title.text =
                    itemView.context.getString(com.elberex.myteam.R.string.common_under_check_text)
                IndicatorComponentView.Status.CHECKING
            }
            "completed" -> {
                title.text =
                    itemView.context.getString(com.elberex.myteam.R.string.common_accepted_status_text)
                IndicatorComponentView.Status.COMPLETED
            }
            "failed" -> {
                title.text =
                    itemView.context.getString(com.elberex.myteam.R.string.common_declined_status_text)
                IndicatorComponentView.Status.FAILED
            }
            "rejected" -> {
                title.text =
                    itemView.context.getString(com.elberex.myteam.R.string.common_needs_improvement_status_text)
                IndicatorComponentView.Status.CHANGED
            }
            else -> IndicatorComponentView.Status.NONE
        }
        indicator.setStatus(iconStatus)
        // The attempts text is set even when not_started has hidden the view.
        attemptsCount.text = item.attemptsCount.toString()
    }
}
