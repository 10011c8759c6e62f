/*
 * Fills one material row with the name, an arc diagram of progress, warning and deadline counters,
 * and a passed-of-total line. All views are looked up once when the holder is built and reused on
 * every bind. A click passes the holder itself to the listener, so the adapter can look up the
 * current position at click time.
 */
package com.elberex.myteam.screens.materials_tab.material_list.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.myteam.R
import com.elberex.myteam.data.models.MaterialItemModel

internal class MaterialHolder(
    view: View,
    listener: (MaterialHolder) -> Unit,
) : RecyclerView.ViewHolder(view) {
    private val title = itemView.findViewById<TextView>(R.id.title_training)
    private val deadlineIcon = itemView.findViewById<View>(R.id.deadline)
    private val deadlineCount = itemView.findViewById<TextView>(R.id.deadline_count)
    private val warningIcon = itemView.findViewById<View>(R.id.warning)
    private val warningCount = itemView.findViewById<TextView>(R.id.warning_count)
    private val diagram = itemView.findViewById<ArcSectorDiagram>(R.id.diagram)
    private val description = itemView.findViewById<TextView>(R.id.count_employees)

    init {
        view.setOnClickListener {
            listener(this)
        }
    }

    fun bind(item: MaterialItemModel) {
        val context = itemView.context

        title.text = item.name
        // The diagram scale is the total count; the three sectors show notStarted, failed and
        // success, each with its own color resource.
        diagram.setMaxCount(item.progress.total.toFloat())
        diagram.setValues(listOf(
            SectorItem(
                context,
                R.color.appointed,
                item.progress.notStarted
            ),
            SectorItem(
                context,
                R.color.wrong,
                item.progress.failed
            ),
            SectorItem(
                context,
                R.color.correct,
                item.progress.success
            )
        ), false)

        // A counter and its icon are shown only when the count is positive. Both branches set
        // visibility because holders are reused, so a row would otherwise keep the visibility left
        // by a previous item.
        if(item.deadline.warningCount > 0) {
            warningIcon.visibility = View.VISIBLE
            warningCount.visibility = View.VISIBLE
            warningCount.text = item.deadline.warningCount.toString()
        } else {
            warningIcon.visibility = View.GONE
            warningCount.visibility = View.GONE
        }

        if(item.deadline.deadlineCount > 0) {
            deadlineIcon.visibility = View.VISIBLE
            deadlineCount.visibility = View.VISIBLE
            deadlineCount.text = item.deadline.deadlineCount.toString()
        } else {
            deadlineIcon.visibility = View.GONE
            deadlineCount.visibility = View.GONE
        }

        // Example: 3 successes out of 10 passes 3 and 10 into the format string.
        description.text = context.getString(
            R.string.myteam_cource_all_usrs_passed_text,
            item.progress.success, item.progress.total
        )
    }
}
