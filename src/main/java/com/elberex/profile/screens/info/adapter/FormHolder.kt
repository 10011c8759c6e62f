/*
 * Binds one KeyValue row of a form and turns a tap on it into a presenter call chosen by the row's
 * numeric type. The click listener is set once and reads actualData when the row is tapped, so a
 * recycled holder always acts on the item it last bound. refreshState fills in the key and value
 * texts and toggles the arrow.
 */
package com.elberex.profile.screens.info.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.api.KeyValue
import com.elberex.profile.screens.info.InfoPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class FormHolder(view: View, presenter: InfoPresenter) :
    ScreenViewHolder<KeyValue, InfoPresenter>(view, presenter) {

    init {
        view.setOnClickListener {
            // Types 1 to 7 each map to one presenter method; a row with any other type ignores
            // taps.
            when (actualData.type) {
                1 -> {
                    presenter.onPhoneClick()
                }
                2 -> {
                    presenter.onEmailClick()
                }
                3 -> {
                    presenter.onEmptyPhoneClick()
                }
                4 -> {
                    presenter.onEmptyEmailClick()
                }
                5 -> {
                    // Types 5 and 6 pass the shown value on, so a type 5 row whose value is x
                    // calls onChiefEmailClick(x).
                    presenter.onChiefEmailClick(actualData.value)
                }
                6 -> {
                    presenter.onChiefPhoneClick(actualData.value)
                }
                7 -> {
                    // Group rows send parentId rather than the displayed value.
                    presenter.onGroupClick(actualData.parentId)
                }
            }
        }
    }

    override fun refreshState(actualData: KeyValue) {
        itemView.findViewById<TextView>(R.id.name).text = actualData.key
        itemView.findViewById<TextView>(R.id.answer).text = actualData.value
        val arrowImg = itemView.findViewById<ImageView>(R.id.arrow)
        // The arrow is shown only on group rows (type 7), the only type that opens a further
        // screen.
        if (actualData.type == 7) {
            arrowImg.visibility = View.VISIBLE
        } else {
            arrowImg.visibility = View.GONE
        }
    }
}
