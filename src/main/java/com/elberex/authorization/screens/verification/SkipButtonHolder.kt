/*
 * A component holder whose only job is to forward taps on the skip button to
 * OnComponentClickListener with the action "click", using the ComponentData the base holder
 * currently holds.
 */
package com.elberex.authorization.screens.verification

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class SkipButtonHolder(view: View, clickListener: OnComponentClickListener) : ComponentHolder(view) {

    private val skipButton by lazy { view.findViewById<TextView>(R.id.skip_button) }

    init {
        skipButton.setOnClickListener { actualData?.run { clickListener.onComponentClick(this, "click") } }
    }

    /**
     * The button has no per-item state, so a refresh has nothing to update.
     */
    override fun refreshState(actualData: ComponentData) {
    }
}
