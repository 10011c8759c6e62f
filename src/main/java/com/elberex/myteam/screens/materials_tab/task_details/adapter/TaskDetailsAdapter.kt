/*
 * Shows a task's detail entries as a RecyclerView list, using a different holder for each kind of
 * ItemModel. setItems replaces the whole backing list and redraws everything. getItemViewType maps
 * each item to a TYPE_ constant, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder hands the item to that holder's bind. The user, status and file holders report
 * taps by looking up the item at their current position and passing it to listener. The input and
 * multiple-choice holders receive the time handler and scrollListener instead.
 */
package com.elberex.myteam.screens.materials_tab.task_details.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.myteam.R
import com.elberex.myteam.data.models.ItemModel
import com.elberex.myteam.screens.materials_tab.task_details.TaskReviewClickListener

class TaskDetailsAdapter(
    private val scrollListener: TaskReviewClickListener,
    private val timeHandler: ElberexTimeHandler,
    val listener: (ItemModel) -> Unit,
) : RecyclerView.Adapter<EmptyViewHolder>() {

    val items: MutableList<ItemModel> = mutableListOf()

    init {
        // Ids come from getItemId, so RecyclerView can match views to items by id across a full
        // notifyDataSetChanged.
        setHasStableIds(true)
    }


    fun setItems(items: List<ItemModel>) {
        this.items.clear()
        this.items.addAll(items)
        // Nothing is diffed here, so every visible row is rebound on each call.
        notifyDataSetChanged()
    }


    override fun getItemId(position: Int): Long {
        // The id is the item's hashCode widened to Long. A position outside the list falls back to
        // the default id.
        return items.getOrNull(position)?.hashCode()?.toLong() ?: super.getItemId(position)
    }


    override fun getItemViewType(position: Int): Int {
        // This when has no else branch, so every ItemModel subtype must be mapped here.
        return when (items[position]) {
            is ItemModel.User -> TYPE_USER
            is ItemModel.Status -> TYPE_STATUS
            is ItemModel.ItemModelWithComment.Input -> TYPE_INPUT
            is ItemModel.ItemModelWithComment.File -> TYPE_FILE
            is ItemModel.ItemModelWithComment.MultipleChoice -> TYPE_MULTIPLE_CHOICE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_USER -> {
                // The item is looked up when the tap happens rather than captured now, because
                // holders are reused. getOrNull drops the tap when the position is -1 (no
                // position).
                UserViewHolder(layoutInflater.inflate(R.layout.item_user_field, parent, false)) { holder ->
                    items.getOrNull(holder.absoluteAdapterPosition)?.let { listener(it) }
                }
            }
            TYPE_STATUS -> {
                StatusViewHolder(layoutInflater.inflate(R.layout.item_status_field, parent, false)) { holder ->
                    items.getOrNull(holder.absoluteAdapterPosition)?.let { listener(it) }
                }
            }
            TYPE_INPUT -> {
                InputViewHolder(
                    layoutInflater.inflate(R.layout.item_input_field, parent, false),
                    timeHandler,
                    scrollListener,
                )
            }
            TYPE_FILE -> {
                FileViewHolder(
                    layoutInflater.inflate(R.layout.item_file_field, parent, false),
                    timeHandler,
                    scrollListener
                ) { holder ->
                    items.getOrNull(holder.absoluteAdapterPosition)?.let { listener(it) }
                }
            }
            TYPE_MULTIPLE_CHOICE -> {
                MultiChoiceViewHolder(
                    layoutInflater.inflate(R.layout.item_multiple_field, parent, false),
                    timeHandler,
                    scrollListener
                )
            }
            else -> {
                // Any view type without its own branch above gets an empty row.
                EmptyViewHolder(layoutInflater.inflate(R.layout.item_empty, parent, false))
            }
        }
    }


    override fun onBindViewHolder(holder: EmptyViewHolder, position: Int) {
        // Each holder's bind checks the item's type itself.
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object {
        const val TYPE_NONE = 0
        const val TYPE_USER = 1
        const val TYPE_STATUS = 2
        const val TYPE_INPUT = 3
        const val TYPE_FILE = 4
        const val TYPE_IMAGE = 5
        const val TYPE_MULTIPLE_CHOICE = 6
        const val ANSWER_COLLAPSED_LINES = 6
    }
}
