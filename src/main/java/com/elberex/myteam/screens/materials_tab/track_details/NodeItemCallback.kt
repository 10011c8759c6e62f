package com.elberex.myteam.screens.materials_tab.track_details

import androidx.recyclerview.widget.DiffUtil
import com.elberex.myteam.data.models.NodeModel

/** Track nodes are the same item when their ids match, and unchanged when all their values match. */
class NodeItemCallback : DiffUtil.ItemCallback<NodeModel>() {
    override fun areItemsTheSame(oldItem: NodeModel, newItem: NodeModel) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: NodeModel, newItem: NodeModel) = oldItem == newItem
}
