/*
 * Base support row holder that shows only the title; title is looked up once per holder, and
 * subclasses override bind to fill more views.
 */
package com.elberex.authorization.screens.common.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.authorization.data.models.SupportItemModel

open class SupportItemTextHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = itemView.findViewById(R.id.text)

    open fun bind(actualData: SupportItemModel) {
        title.text = actualData.title
    }
}
