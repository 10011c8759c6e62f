/*
 * Binds one survey answer option from a component map. The radio button shows the option's title
 * and selection, a progress bar shows the vote count against the maximum, and an info line shows
 * the description. Tapping the radio plays haptic feedback and sends the bound data to the click
 * listener. The lock and checked markers in the data decide the enabled state, the tint, and
 * whether the results block is visible.
 */
package com.elberex.message_chat.screens.news_feed.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat

import com.elberex.core.app.BaseApp
import com.elberex.core.color
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.haptics.HapticsService
import com.elberex.message_chat.R

class FeedSurveyHolder(
        view: View,
        clickListener: OnComponentClickListener

) : ComponentHolder(view) {

    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    private val radio: AppCompatRadioButton = itemView.findViewById(R.id.radio)
    private val progressView: ProgressBar = itemView.findViewById(R.id.progress)
    private val progressStub: View = itemView.findViewById(R.id.progress_stub)
    private val progressLayout: View = itemView.findViewById(R.id.progress_layout)
    private val info: TextView = itemView.findViewById(R.id.info)

    private val answeredColorStateList: ColorStateList? =
            ContextCompat.getColorStateList(itemView.context, R.color.selector_survey_option_tint)

    /**
     * This list is built in code with a single entry, for the not-checked state, using the
     * additional color.
     */
    private val availableColorStateList: ColorStateList =
            ColorStateList(arrayOf(intArrayOf(-android.R.attr.state_checked)), intArrayOf(itemView.context.color(R.color.additional)))

    init {
        // The listener is set once per holder, not on every bind, and sends actualData as it is at
        // the moment of the tap.
        radio.setOnClickListener {
            hapticsService.trigger(itemView)
            clickListener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {

        radio.isChecked = actualData.contains(IsSelectedComponent)
        radio.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        (actualData.data[ProgressComponent::class.java] as? ProgressComponent)?.let {
            // count and max are truncated to Int. A count of 0 or below shows the stub in place of
            // an empty bar. For example, count 3 with max 10 shows a bar at 30 percent. Without a
            // progress component, both views keep the visibility from the previous bind.
            val current = it.count.toInt()
            if (current > 0) {
                progressView.visibility = View.VISIBLE
                progressStub.visibility = View.GONE
                val max = it.max.toInt()
                progressView.max = max
                progressView.progress = current
            } else {
                progressStub.visibility = View.VISIBLE
                progressView.visibility = View.GONE
            }
        }
        info.text = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description

        // A locked option can't be tapped and takes the answered tint selector. Other options take
        // the not-checked tint.
        radio.isEnabled = !actualData.contains(IsLockComponent)

        when {
            actualData.contains(IsLockComponent) -> CompoundButtonCompat.setButtonTintList(radio, answeredColorStateList)
            else -> CompoundButtonCompat.setButtonTintList(radio, availableColorStateList)
        }

        // The progress block and the description appear only when the data carries the checked
        // marker.
        if (actualData.contains(IsCheckedComponent)) {
            progressLayout.visibility = View.VISIBLE
            info.visibility = View.VISIBLE
        } else {
            progressLayout.visibility = View.GONE
            info.visibility = View.GONE
        }
    }
}
