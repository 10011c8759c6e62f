/*
 * Binds one popup menu row: its text, an optional start icon, and a click that runs the item's
 * action and then closes the popup.
 */
package com.elberex.core.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.elberex.core.R

class DefaultMenuItem(context: Context, dismissPopup: DismissPopup) :
    MenuItem(View.inflate(context, R.layout.popup_menu_item, null), dismissPopup) {

    private val menuItemView: AppCompatTextView = itemView.findViewById(R.id.menu_item)

    override fun applyData(data: MenuData) {
        menuItemView.text = data.text
        // An iconId of 0 means no icon, which clears the drawable.
        val drawable: Drawable? = data.iconId.takeIf { it != 0 }?.let {
            ContextCompat.getDrawable(itemView.context, it)
        }
        menuItemView.setCompoundDrawablesWithIntrinsicBounds(
            drawable, null, null, null)
        menuItemView.setOnClickListener {
            data.clickListener()
            dismissPopup.dismiss()
        }
    }
}
