/*
 * Shows a list of day rows and turns clicks inside a row into calls to the two listeners passed
 * in. submitItems replaces the shared items list and then sends range notifications so the
 * RecyclerView matches it. The click callback reads that same list by the holder's current
 * position.
 */
package com.elberex.events.screens.details.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.events.R
import com.elberex.events.data.models.DayUiModel
import com.elberex.events.data.repository.DayModel
import com.elberex.events.screens.details.adapters.holders.ItemDayViewHolder

class DayAdapter(
    private val addToCalendarListener: (sessionId: Int, dayId: Int) -> Unit,
    private val onLocationClickListener: (DayModel.Type, Int) -> Unit,
) : RecyclerView.Adapter<ItemDayViewHolder>() {
    val items: MutableList<DayUiModel> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemDayViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_event_session_day, parent, false)
        return ItemDayViewHolder(view) { holder, action ->
            val position = holder.bindingAdapterPosition
            // A holder that is being removed or not yet laid out has no position, and indexing
            // items with it would throw, so the click is dropped.
            if (position == RecyclerView.NO_POSITION) return@ItemDayViewHolder
            val item = items[position]

            when (action) {
                ItemDayViewHolder.Action.CALENDAR -> {
                    addToCalendarListener(item.day.sessionId, item.day.id)
                }
                ItemDayViewHolder.Action.LOCATION -> {
                    onLocationClickListener(item.day.type, item.day.id)
                }
                else -> {}
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemDayViewHolder, position: Int) {
        holder.onBind(items[position])
    }

    fun submitItems(days: List<DayUiModel>) {
        val diff = days.size - items.size

        // Positions present in both old and new lists are reported as changed, the rest as
        // inserted or removed. Going from 5 to 3 items gives rangeLength 3 and diff -2: rows 0..2
        // changed, 2 removed at 3; from 3 to 5, rows 0..2 changed, 2 inserted at 3.
        val rangeLength = days.size.coerceAtMost(items.size)

        items.clear()
        items.addAll(days)

        notifyItemRangeChanged(0, rangeLength)

        if (diff > 0) {
            notifyItemRangeInserted(rangeLength, diff)
        } else if (diff < 0) {
            notifyItemRangeRemoved(rangeLength, -diff)
        }
    }
}
