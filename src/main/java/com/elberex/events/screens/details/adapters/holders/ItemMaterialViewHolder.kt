/*
 * Shows a row of downloadable materials as a horizontal nested list: ItemMaterialViewHolder owns
 * one EventMaterialsAdapter and hands it the file list of each Materials item it binds. The
 * adapter inflates an EventMaterialViewHolder for each file. Each of those sends the bound file's
 * URL and share flag to the onClickListener passed into the outer holder when its row is tapped.
 */
package com.elberex.events.screens.details.adapters.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.events.R
import com.elberex.events.data.repository.EventModel
import com.elberex.events.screens.details.adapters.EventDetailsAdapter

class ItemMaterialViewHolder(view: View, onClickListener: (String, Boolean) -> Unit) : RecyclerView.ViewHolder(view) {

    private val title = view.findViewById<TextView>(R.id.title)
    private val adapter = EventMaterialsAdapter(onClickListener)
    /**
     * Lazy, but the init block reads it right away, so the lookup still happens at construction.
     */
    private val list by lazy { itemView.findViewById<RecyclerView>(R.id.list) }

    init {
        list.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        list.adapter = adapter
    }

    /**
     * Replaces the whole nested list on every bind, so a recycled holder never keeps files from
     * its previous item.
     */
    fun onBind(item: EventDetailsAdapter.Item.Materials) = adapter.setItems(item.items)

    class EventMaterialViewHolder(
        view: View,
        onClickListener: (String, Boolean) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
        // Overwritten in onBind. The click listener is set once in init and reads these fields, so
        // a tap reports whichever file was bound last.
        var fileUrl = ""
        var allowShare = false

        init {
            itemView.setOnClickListener {
                onClickListener(fileUrl, allowShare)
            }
        }


        fun onBind(item: EventModel.File) {
            fileUrl = item.file.url
            allowShare = item.share
            // A file with an empty name shows the shared PDF title string instead.
            title.text = item.file.name.takeIf { it.isNotEmpty() }
                ?: itemView.context.getText(R.string.common_pdf_title)
        }

    }

    class EventMaterialsAdapter(
        val onClickListener: (String, Boolean) -> Unit
    ) : RecyclerView.Adapter<EventMaterialViewHolder>() {

        private val items: MutableList<EventModel.File> = mutableListOf()

        fun getItem(position: Int) = items[position]

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventMaterialViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_event_material_pdf, parent, false)
            return EventMaterialViewHolder(view, onClickListener)
        }

        override fun onBindViewHolder(holder: EventMaterialViewHolder, position: Int) = holder.onBind(items[position])

        fun setItems(items: List<EventModel.File>) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }

    }

}
