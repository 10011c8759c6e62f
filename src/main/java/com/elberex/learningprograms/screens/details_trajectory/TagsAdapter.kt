/*
 * Shows a fixed list of tags in a RecyclerView, inflating one item_tag row per tag and setting its
 * text to the tag name. The list is fixed when the adapter is built and never changes, so showing
 * other tags takes a new adapter.
 */
package com.elberex.learningprograms.screens.details_trajectory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.learningprograms.data.models.LearningItemModel

internal class TagsAdapter(
    private val data:  List<LearningItemModel.Tag>
) : RecyclerView.Adapter<TagsAdapter.TagHolder>() {

    class TagHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        /**
         * The view id and the layout both come from the imported authorization R class.
         */
        val tagView: TextView = view.findViewById(R.id.tags_title)

        fun bind(
            tag: LearningItemModel.Tag
        ) {
            tagView.text = tag.name
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagHolder {
        return TagHolder(
            view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_tag, parent, false)
        )
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: TagHolder, position: Int) {
        holder.bind(data[position])
    }
}
