/*
 * Shows a fixed list of tags, each as a StatusTextView with the tag's name as text and its status
 * applied. The list is given once in the constructor and the adapter has no method to change it.
 */
package com.elberex.events.screens.details.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.events.R

class EventTagsAdapter(
    private val data: List<Tag>,
) : RecyclerView.Adapter<EventTagsAdapter.TagHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagHolder {
        return TagHolder(LayoutInflater.from(parent.context).inflate(R.layout.status_tag, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: TagHolder, position: Int) {
        holder.bind(data[position])
    }

    class TagHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view)  {
        /**
         * Looked up once per holder, so bind only sets text and status when a row is reused.
         */
        val tagView = view.findViewById<StatusTextView>(R.id.status_text)

        fun bind(tag: Tag) {
            tagView.text = tag.name
            tagView.status = tag.status
        }
    }

    class Tag(
        val name: String,
        val status: StatusMaterial,
    )
}
