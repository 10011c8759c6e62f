/*
 * Builds the event details screen as a list of rows: one details row, optional description and
 * schedule text rows, and an optional materials row. submitData turns an EventDetailsUiModel into
 * that row list and hands it to an AsyncListDiffer, which compares lists with EventDiffCallback
 * and keeps currentList, the list that getItemViewType, onBindViewHolder and getItemCount all
 * read. The row's Item subtype picks the view type, and the view type picks the holder class. A
 * scroll listener added to the RecyclerView tells on-screen details holders when scrolling comes
 * to rest.
 */
package com.elberex.events.screens.details.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elberex.events.R
import com.elberex.events.data.models.EventDetailsUiModel
import com.elberex.events.data.repository.DayModel
import com.elberex.events.data.repository.EventModel
import com.elberex.events.screens.details.adapters.holders.ItemCommonViewHolder
import com.elberex.events.screens.details.adapters.holders.ItemDescriptionViewHolder
import com.elberex.events.screens.details.adapters.holders.ItemDetailsViewHolder
import com.elberex.events.screens.details.adapters.holders.ItemMaterialViewHolder
import kotlinx.coroutines.CoroutineScope

class EventDetailsAdapter(
    private val coroutineScope: CoroutineScope,
    private val addToCalendarListener: (sessionId: Int, dayId: Int) -> Unit,
    private val onLocationClickListener: (DayModel.Type, Int) -> Unit,
    private val onJoinListener: (sessionId: Int) -> Unit,
    private val onLeaveListener: () -> Unit,
    private val onMaterialClickListener: (id: String, isAvailable: Boolean) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the displayed list; positions must always be read through currentList so they match
     * what the RecyclerView was told.
     */
    private val itemsAsyncDiffer = AsyncListDiffer(this, EventDiffCallback())

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Any other view type, including -1 from getItemViewType for a position with no item,
        // falls back to an empty placeholder holder.
        return when (type) {
            // The details holder gets the coroutine scope and the calendar, location, join and
            // leave callbacks; the materials holder gets only the material click callback.
            TYPE_DETAILS -> ItemDetailsViewHolder(
                coroutineScope,
                addToCalendarListener,
                onLocationClickListener,
                onJoinListener,
                onLeaveListener,
                inflater.inflate(
                    R.layout.item_event_details,
                    parent,
                    false
                )
            )

            TYPE_DESCRIPTION -> ItemDescriptionViewHolder(
                inflater.inflate(
                    R.layout.item_event_details_description,
                    parent,
                    false
                )
            )

            TYPE_MATERIALS -> ItemMaterialViewHolder(
                inflater.inflate(
                    R.layout.item_event_details_materials,
                    parent,
                    false
                ),
                onMaterialClickListener
            )

            else -> ItemCommonViewHolder(
                inflater.inflate(
                    R.layout.item_empty,
                    parent,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        // Each cast relies on getItemViewType having mapped this position's Item subtype to the
        // holder type created for it; the placeholder holder matches no branch and is left
        // unbound.
        if (holder is ItemDetailsViewHolder) {
            holder.onBind(item as Item.Details)
        } else if (holder is ItemDescriptionViewHolder) {
            holder.onBind(item as Item.Description)
        } else if (holder is ItemMaterialViewHolder) {
            holder.onBind(item as Item.Materials)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)

        return when (item) {
            is Item.Details -> TYPE_DETAILS
            is Item.Description -> TYPE_DESCRIPTION
            is Item.Materials -> TYPE_MATERIALS
            else -> -1
        }
    }

    /**
     * Returns null rather than throwing when the position lies outside the current list.
     */
    fun getItem(position: Int): Item? {
        return itemsAsyncDiffer.currentList.getOrNull(position)
    }

    override fun getItemCount(): Int {
        return itemsAsyncDiffer.currentList.size
    }

    /**
     * A null model submits an empty list. Rows are added in a fixed order, so an event with a
     * schedule and a file but no description yields three rows: Details, Description(SCHEDULE),
     * Materials.
     */
    fun submitData(data: EventDetailsUiModel?) {
        val list = arrayListOf<Item>()

        if (data != null) {
            list.add(Item.Details(data))

            if (data.event.description != null) {
                list.add(Item.Description(Item.Description.Type.DESCRIPTION, data.event.description))
            }

            if (data.event.schedule != null) {
                list.add(Item.Description(Item.Description.Type.SCHEDULE, data.event.schedule))
            }

            if (data.event.file != null) {
                // The materials row is always built here with exactly one file.
                list.add(Item.Materials(listOf(data.event.file)))
            }
        }

        itemsAsyncDiffer.submitList(list)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Starts at -1 so the first state reported always counts as a change.
            private var prevState = -1

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Repeated reports of the same state are ignored, so holders are notified once per
                // change to idle.
                if (prevState != newState) {
                    prevState = newState

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        (recyclerView as? ViewGroup)?.let { viewGroup ->
                            for (i in 0 until viewGroup.childCount) {
                                // Only attached child views are walked, so only details holders
                                // currently laid out receive onScrolled.
                                val holder = recyclerView.getChildViewHolder(viewGroup.getChildAt(i))

                                if (holder is ItemDetailsViewHolder) {
                                    holder.onScrolled()
                                }
                            }
                        }
                    }
                }

                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * Each subtype is one row kind; submitData creates at most one Details row, one Materials row
     * and one Description row per Type.
     */
    sealed class Item {
        class Details(val event: EventDetailsUiModel) : Item()
        class Description(val type: Type, val text: String) : Item() {
            enum class Type { DESCRIPTION, SCHEDULE }
        }
        class Materials(val items: List<EventModel.File>) : Item()
    }

    class EventDiffCallback : DiffUtil.ItemCallback<Item>() {
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
            // Items are matched by row kind, since submitData builds new instances every time;
            // description rows are told apart by their type.
            return when (newItem) {
                is Item.Description -> oldItem is Item.Description && oldItem.type == newItem.type
                else -> oldItem.javaClass == newItem.javaClass
            }
        }

        /**
         * Description and Details compare their contents; Materials always counts as changed.
         */
        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
            return when (newItem) {
                is Item.Description -> oldItem is Item.Description && oldItem.text == newItem.text
                is Item.Details -> oldItem is Item.Details && oldItem.event == newItem.event
                else -> false
            }
        }
    }

    /**
     * View type ids returned by getItemViewType; any other value leads to the empty holder.
     */
    companion object {
        const val TYPE_DETAILS = 1

        const val TYPE_DESCRIPTION = 3

        const val TYPE_MATERIALS = 4
    }
}
