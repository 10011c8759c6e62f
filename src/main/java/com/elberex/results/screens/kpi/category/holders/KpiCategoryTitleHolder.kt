/*
 * Binds the header of the KPI category screen: it sets the all-actions label, the balance and
 * rating counts, and a reporting period. refreshState first hides the balance and rating views and
 * then shows each again only when its components are present. The period's start and end come from
 * ListComponent items tagged by a TypeStringComponent whose type matches a companion key, looked
 * up through getTimeFromData. Only the all-actions view reports clicks, passing the holder's
 * actualData to the listener.
 */
package com.elberex.results.screens.kpi.category.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.CountFloatComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.visible
import com.elberex.results.R

class KpiCategoryTitleHolder(view: View, listener: OnComponentClickListener) :
    ComponentHolder(view) {

    val timeHandler: ElberexTimeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    companion object {
        // Matched against TypeStringComponent.type to pick the list item holding the period start
        // or end timestamp.
        const val StartUpdate: String = "start_update"
        const val LastUpdate: String = "last_update"
    }

    private val allActionsTitleView by lazy { itemView.findViewById<TextView>(R.id.all_actions_title) }
    private val balanceTitleView by lazy { itemView.findViewById<TextView>(R.id.balance_title) }
    private val pointsCount by lazy { itemView.findViewById<TextView>(R.id.points_count) }
    private val ratingPointsTitle by lazy { itemView.findViewById<TextView>(R.id.rating_points) }
    private val ratingPointsCount by lazy { itemView.findViewById<TextView>(R.id.rating_points_count) }
    private val allActions by lazy { itemView.findViewById<View>(R.id.all_actions) }
    private val dateRound by lazy { itemView.findViewById<TextView>(R.id.date_round) }

    init {
        allActions.setOnClickListener {
            listener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // Without a ButtonComponent the label keeps whatever text it already had.
        actualData.getComponent<ButtonComponent>(ButtonComponent::class.java)?.apply {
            allActionsTitleView.text = text
        }
        // All four views are hidden before the conditional blocks, so a row that lacks balance or
        // rating data shows none of it.
        balanceTitleView.gone()
        pointsCount.gone()
        ratingPointsCount.gone()
        ratingPointsTitle.gone()
        actualData.getComponent<CountFloatComponent>(CountFloatComponent::class.java)
            ?.let { balanceCount ->
                balanceTitleView.text =
                    actualData.getComponent<TitleComponent>(TitleComponent::class.java)?.title
                        ?: itemView.context.getString(R.string.myresults_kpi_your_balance_text)
                // Shows the component's text rather than its float value; a null text gives an
                // empty view.
                pointsCount.text = balanceCount.text.orEmpty()
                balanceTitleView.visible()
                pointsCount.visible()
            }

        // Rating views appear only when InRatingComponent is present and a CountComponent exists
        // as well.
        if (actualData.contains(InRatingComponent)) {
            actualData.getComponent<CountComponent>(CountComponent::class.java)?.let { ratingCount ->
                ratingPointsCount.text = ratingCount.value.toString()
                ratingPointsCount.visible()
                ratingPointsTitle.visible()
            }
        }
        val startUpdateDate = getTimeFromData(StartUpdate)
        val lastUpdateDate = getTimeFromData(LastUpdate)
        // A missing timestamp reads as 0L. The row is hidden only when both are missing; if just
        // one is found, the other is passed on as 0.
        if (lastUpdateDate == 0L && startUpdateDate == 0L) {
            dateRound.visibility = View.GONE
        } else {
            val isSameMonth: Boolean =
                timeHandler.getMonth(startUpdateDate) == timeHandler.getMonth(lastUpdateDate)
            val isSameYear: Boolean =
                timeHandler.getYear(startUpdateDate) == timeHandler.getYear(lastUpdateDate)
            // The condition reduces to isSameYear: when both dates fall in the same year the start
            // omits its year, whatever the months. A range from December into January of the next
            // year shows the start with its year.
            val date1 = if (isSameMonth && isSameYear || !isSameMonth && isSameYear) {
                timeHandler.getDateWithoutYear(itemView.context, startUpdateDate)
            } else {
                timeHandler.getDateWithYear(itemView.context, startUpdateDate)
            }
            // The end of the period always includes the year.
            val date2 = timeHandler.getDateWithYear(itemView.context, lastUpdateDate)

            dateRound.visibility = View.VISIBLE
            dateRound.text = String.format(
                itemView.context.getString(
                    R.string.myresults_kpi_data_for_period_from_s_to_s_text,
                    date1, date2
                )
            )
        }
    }

    /**
     * Reads the holder's actualData property, not refreshState's parameter. Returns the timestamp
     * of the first list item whose type equals the key, or 0L if the list, a matching item or its
     * timestamp is missing.
     */
    private fun getTimeFromData(type: String): Long {
        return actualData.getComponent<ListComponent>(ListComponent::class.java)?.items?.find {
            it.getComponent<TypeStringComponent>(
                TypeStringComponent::class.java
            )?.type == type
        }?.getComponent<TimestampComponent>(TimestampComponent::class.java)?.timeMs ?: 0L
    }

}
