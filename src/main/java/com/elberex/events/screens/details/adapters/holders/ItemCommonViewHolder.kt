/*
 * Base holder with an onBind that takes any item and does nothing unless a subclass overrides it.
 */
package com.elberex.events.screens.details.adapters.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class ItemCommonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    open fun onBind(item: Any) {}
}
