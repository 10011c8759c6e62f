/*
 * Binds a ComponentData to one text button, taking the label from a ButtonComponent and the text
 * colour from an IndicatorComponent status string. Taps go to the click listener along with the
 * holder's current data.
 */
package com.elberex.core.view.adapters.component_holders

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.color
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class TextBtnHolder(
    val view: View,
    clickListener: OnComponentClickListener
) : ComponentHolder(view) {

    private val textBtn: TextView by lazy {
        view.findViewById(R.id.text_btn)
    }

    init {
        // The listener reads actualData when the tap happens, so it reports whatever data the
        // holder has at that moment. With no data, the tap is ignored.
        textBtn.setOnClickListener {
            actualData?.let {
                clickListener.onComponentClick(it)
            }
        }
    }

    /**
     * A missing ButtonComponent or null text leaves the label already on the view unchanged.
     */
    override fun refreshState(actualData: ComponentData) {
        (actualData.data[ButtonComponent::class.java] as? ButtonComponent)?.text?.let {
            textBtn.text = it
        }

        // A status that is missing or matches none of the three constants falls back to
        // headline_text. For example, "positive" gives secondary.
        val colorRes = when ((actualData.data[IndicatorComponent::class.java] as? IndicatorComponent)?.status) {
            TYPE_BTN_LOCKED -> R.color.blackTransparent40
            TYPE_BTN_POSITIVE -> R.color.secondary
            TYPE_BTN_NEGATIVE -> R.color.wrong
            else -> R.color.headline_text
        }
        textBtn.setTextColor(view.context.color(colorRes))
    }
    companion object{
        const val TYPE_BTN_LOCKED = "locked"
        const val TYPE_BTN_POSITIVE = "positive"
        const val TYPE_BTN_NEGATIVE = "negative"
    }
}
