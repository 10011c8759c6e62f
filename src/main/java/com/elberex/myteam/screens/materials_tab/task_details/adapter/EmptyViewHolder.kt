/*
 * Base holder whose bind does nothing; subclasses override it to fill their own views.
 */
package com.elberex.myteam.screens.materials_tab.task_details.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.myteam.data.models.ItemModel

open class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    open fun bind(item: ItemModel) {

    }
}
