/*
 * Binds one KPI transaction row: its title, a signed points value with its unit, and a description
 * line that joins the time and the comment. Each text is cleared before being set from its
 * component, so a recycled row shows nothing for parts the new item lacks. Clicking the row passes
 * the bound data to the listener without a tag.
 */
package com.elberex.results.screens.kpi.details.adapter.holders

import android.view.View
import android.widget.TextView

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountFloatComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.getFormattedString
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.trimTrailingZero
import com.elberex.results.R

class KpiDetailsTransactionHolder(view: View, listener: OnComponentClickListener) : ComponentHolder(view) {
    /**
     * Used only to format the timestamp in the description line.
     */
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    private val kpiActionTitle: TextView by lazy { itemView.findViewById(R.id.kpi_action_title) }
    private val kpiActionPointsUnit: TextView by lazy { itemView.findViewById(R.id.kpi_action_points_unit) }
    private val kpiActionPoints: TextView by lazy { itemView.findViewById(R.id.kpi_action_points) }
    private val kpiActionDescription: TextView by lazy { itemView.findViewById(R.id.kpi_action_description) }

    init {
        itemView.setOnClickListener {
            listener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        kpiActionTitle.text = ""
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
            kpiActionTitle.text = it
        }

        kpiActionPoints.text = ""
        kpiActionPointsUnit.text = ""
        (actualData.data[CountFloatComponent::class.java] as? CountFloatComponent)?.let {
            // Only values above zero get a '+' prefix; zero gets none, and negatives keep whatever
            // sign the formatted string has.
            kpiActionPoints.text = "${if (it.value > 0f) "+" else ""}${it.value.getFormattedString().trimTrailingZero()}"
            kpiActionPointsUnit.text = it.text
        }

        // The comma is added only when both parts exist, so a time plus the comment "late" gives
        // the time, a comma and "late"; an empty comment is skipped.
        val formattedDateAndComment = buildString {
            (actualData.data[TimestampComponent::class.java] as? TimestampComponent)?.let {
                append(timeHandler.getTime(itemView.context, it.timeMs))
            }

            (actualData.data[CommentComponent::class.java] as? CommentComponent)?.comment?.also {
                if (it.isNotEmpty()) {
                    if (isNotEmpty()) {
                        append(", ")
                    }
                    append(it)
                }
            }
        }

        // With neither a timestamp nor a non-empty comment, the line is hidden instead of left
        // blank.
        if (formattedDateAndComment.isEmpty()) {
            kpiActionDescription.visibility = View.GONE
        } else {
            kpiActionDescription.visibility = View.VISIBLE
            kpiActionDescription.text = formattedDateAndComment
        }
    }
}
