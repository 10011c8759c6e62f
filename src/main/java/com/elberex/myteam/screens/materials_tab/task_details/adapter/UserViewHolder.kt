/*
 * Shows a user entry's name and avatar and reports taps on the whole row through the callback
 * supplied by the adapter.
 */
package com.elberex.myteam.screens.materials_tab.task_details.adapter

import android.view.View
import android.widget.TextView

import com.elberex.core.view.image.ElberexImageView
import com.elberex.myteam.R
import com.elberex.myteam.data.models.ItemModel

class UserViewHolder(view: View, clickListener: (UserViewHolder) -> Unit) : EmptyViewHolder(view) {
    private val name: TextView = view.findViewById(R.id.name)
    private val avatar: ElberexImageView = view.findViewById(R.id.avatar)

    init {
        view.setOnClickListener {
            // The holder passes itself so the adapter can resolve its current position at tap
            // time.
            clickListener(this)
        }
    }
    override fun bind(item: ItemModel) {
        // Items of any other type are ignored, so the views keep whatever they showed before.
        if (item is ItemModel.User) {
            name.text = item.name
            avatar.setImage(item.avatar)
        }
    }

}
