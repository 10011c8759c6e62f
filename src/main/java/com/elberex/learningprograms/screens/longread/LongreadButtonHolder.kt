/*
 * Binds a long read's next-button row: an optional info text and the button label, both read from
 * the component data map. A click sends the bound data to the listener given at construction,
 * tagged "btn_click".
 */
package com.elberex.learningprograms.screens.longread

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible

internal class LongreadButtonHolder(view: View, listener: OnComponentClickListener) : ComponentHolder(view) {

    private val nextText: AppCompatTextView by lazy(LongreadButtonNextText(view))
    private val nextBtn: ElberexButtonView by lazy(LongreadButtonNextBtn(view))

    init {
        nextBtn.setOnClickListener {
            // The holder's actualData is read when the click happens, not when the listener is
            // set; if it is null, the click does nothing.
            actualData?.let { listener.onComponentClick(it, "btn_click") }
        }
    }

    /**
     * With no InfoComponent or a null info, the text view is hidden; otherwise it is shown with
     * that text.
     */
    override fun refreshState(actualData: ComponentData?) {
        (actualData?.data?.get(InfoComponent::class.java) as? InfoComponent)
            ?.info
            ?.let {
                nextText.text = it
                nextText.visible()
            }
            ?: run { nextText.gone() }
        // A missing ButtonComponent sets the label to null, so a reused view does not keep the
        // previous label.
        nextBtn.text = (actualData?.data?.get(ButtonComponent::class.java) as? ButtonComponent)?.text
    }

}
