/*
 * Shows one labelled key/value row of an employee form and turns a tap into the presenter call
 * that matches the row's numeric type. refreshState fills the texts and shows the arrow only for
 * group rows, while the click listener set up at construction reads whatever item is bound when
 * the tap happens.
 */
package com.elberex.core.screens.profile.dataMyTeam

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.api.KeyValue
import com.elberex.core.gone
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.visible
import com.elberex.screens.android.screen.list.ScreenViewHolder

class FormHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) : ScreenViewHolder<KeyValue, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {
    val name: TextView = itemView.findViewById(R.id.name)
    val answer: TextView = itemView.findViewById(R.id.answer)

    val arrow: ImageView = itemView.findViewById(R.id.arrow)

    /**
     * The listener is attached once, but it reads actualData at tap time, so it always acts on the
     * item bound most recently.
     */
    init {
        view.setOnClickListener {
            // Types 1 to 7 each map to one presenter call; any other type makes the tap do
            // nothing.
            when (actualData.type) {
                1 -> presenter.onPhoneClick(actualData.value)
                2 -> presenter.onEmailClick(actualData.value)
                3 -> presenter.onEmptyPhoneClick()
                4 -> presenter.onEmptyEmailClick()
                5 -> presenter.onChiefEmailClick(actualData.value)
                6 -> presenter.onChiefPhoneClick(actualData.value)
                // Group rows pass parentId rather than value to the presenter.
                7 -> presenter.onGroupClick(actualData.parentId)
            }
        }
    }

    override fun refreshState(actualData: KeyValue) {
        name.text = actualData.key
        answer.text = actualData.value
        // Type 7 is the only type that shows the arrow, the same type whose tap opens a group.
        if (actualData.type == 7) {
            arrow.visible()
        } else {
            arrow.gone()
        }
    }
}
