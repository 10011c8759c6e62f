/*
 * Holds the reviewer comments of a task and binds each one to a TaskCommentHolder inflated from
 * item_task_comment. Holders report actions with themselves; the adapter turns that into the model
 * at the holder's current position and passes it to listener together with the action code,
 * TypeCollapse or TypeDelete.
 */
package com.elberex.myteam.screens.materials_tab.task_details.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.myteam.R
import com.elberex.myteam.data.models.ItemModel

class TaskCommentsAdapter(
    private val timeHandler: ElberexTimeHandler,
    private val listener: (ItemModel.ItemModelWithComment.ReviewerCommentModel, by: Int) -> Unit
) : RecyclerView.Adapter<TaskCommentHolder>() {

    /**
     * The adapter's own list, replaced entirely by setItems; holders index into it by position.
     */
    private val items = mutableListOf<ItemModel.ItemModelWithComment.ReviewerCommentModel>()

    companion object {
        const val TypeCollapse = 0
        const val TypeDelete = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskCommentHolder {
        return TaskCommentHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.item_task_comment, parent, false), timeHandler
        ) { holder, by ->
            val position = holder.absoluteAdapterPosition
            // Position is NO_POSITION while the holder is detached or an update is pending; the
            // guard avoids indexing the list with -1 in that case.
            if (position != RecyclerView.NO_POSITION) listener.invoke(items[position], by)
        }
    }

    override fun onBindViewHolder(holder: TaskCommentHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Copies the given list into the adapter's own list, then refreshes every row at once, without
     * item-level change events.
     */
    fun setItems(items: List<ItemModel.ItemModelWithComment.ReviewerCommentModel>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
