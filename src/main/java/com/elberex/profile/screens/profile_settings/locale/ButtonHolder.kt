/*
 * Holds one locale row in a list: it shows the locale's display name, is checked when the item is
 * selected, and each row click passes this holder to the listener.
 */
package com.elberex.profile.screens.profile_settings.locale

import android.view.View
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.profile.R

class ButtonHolder(
    view: View,
    listener: (ButtonHolder) -> Unit
) : RecyclerView.ViewHolder(view) {

    private val textView = view.findViewById<CheckedTextView>(R.id.title)

    init {
        // The theme's single-choice indicator is read here and placed at the end of the text, so
        // the checked state shows as a radio-style mark.
        val attrs = view.context.obtainStyledAttributes(intArrayOf(android.R.attr.listChoiceIndicatorSingle))
        val drawable = attrs.getDrawable(0)
        attrs.recycle()
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
        itemView.setOnClickListener { listener.invoke(this) }
    }

    fun bind(item: LocaleItem) {
        textView.text = item.locale.displayName
        textView.isChecked = item.selected
    }
}
