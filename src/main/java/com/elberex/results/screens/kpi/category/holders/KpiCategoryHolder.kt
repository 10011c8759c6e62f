/*
 * Binds one KPI category row: refreshState reads optional components from the ComponentData and
 * fills the title, amount, unit and description views. A click on the row hands the holder's
 * actualData to the listener. The amount layout depends on the float value. A value of exactly 1
 * merges number and text into one view, and any other value gives the unit its own view. The
 * description row appears only when a DescriptionComponent exists, with a relative date appended
 * when a TimestampComponent is also present.
 */
package com.elberex.results.screens.kpi.category.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountFloatComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.getFormattedString
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.trimTrailingZero
import com.elberex.results.R

class KpiCategoryHolder(
    view: View,
    listener: OnComponentClickListener,
) : ComponentHolder(view) {

    /**
     * Each view is looked up in itemView on first access and then reused for every later
     * refreshState call.
     */
    private val categoryDescription by lazy { itemView.findViewById<TextView>(R.id.category_description) }
    private val categoryTitle by lazy { itemView.findViewById<TextView>(R.id.category_title) }
    private val categoryAmountUnit by lazy { itemView.findViewById<TextView>(R.id.category_amount_unit) }
    private val categoryAmount by lazy { itemView.findViewById<TextView>(R.id.category_amount) }

    init {
        itemView.setOnClickListener {
            // actualData is read when the click happens, so the listener gets the data from the
            // latest bind, not data from construction time.
            listener.onComponentClick(actualData)
        }
    }

    val timeHandler: ElberexTimeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    private fun setDescription(actualData: ComponentData) {
        val stringBuilder = StringBuilder()
        val description =
            actualData.getComponent<DescriptionComponent>(DescriptionComponent::class.java)?.description
        val timeMs =
            actualData.getComponent<TimestampComponent>(TimestampComponent::class.java)?.timeMs
        // Without a description the timestamp is ignored even if present, and the whole view is
        // hidden.
        if (description != null) {
            categoryDescription.visibility = View.VISIBLE
            stringBuilder.append(description)
            if (timeMs != null) {
                val date = timeHandler.getRelativeDateWithTime(itemView.context, timeMs)
                // For example, description "Sales" with a timestamp gives "Sales, " followed by
                // the handler's relative date and time.
                stringBuilder.append(", $date")
            }
            categoryDescription.text = stringBuilder.toString()
        } else {
            categoryDescription.visibility = View.GONE
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // set title
        categoryTitle.text =
            actualData.getComponent<TitleComponent>(TitleComponent::class.java)?.title.orEmpty()
        // Drawables are only cleared here, never set, so rows marked in rating keep whatever
        // drawables the title already has.
        if (!actualData.contains(InRatingComponent)) {
            categoryTitle.setCompoundDrawables(null, null, null, null)
        }

        // set amount(count and count_unit in same time)
        actualData.getComponent<CountFloatComponent>(CountFloatComponent::class.java)?.apply {
            // For exactly 1f, number and text are joined with no separator in categoryAmount and
            // the unit view is hidden. Any other value, such as 2.5, splits them across two views.
            // If the component is absent, neither view is touched.
            if (value == 1f) {
                categoryAmountUnit.visibility = View.GONE
                categoryAmount.text = String.format(
                    "%s%s",
                    value.getFormattedString().trimTrailingZero(), text
                )
            } else {
                categoryAmountUnit.visibility = View.VISIBLE
                categoryAmount.text = value.getFormattedString().trimTrailingZero()
                categoryAmountUnit.text = text
            }
        }
        setDescription(actualData)
    }
}
