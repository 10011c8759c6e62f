/*
 * Holds a whole list of component rows and redraws all of them on each setItems. Every row
 * inflates the same contents layout and hands clicks to the one listener passed in.
 */
package com.elberex.learningprograms.screens.longread_contents

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.learning_programs.R

/**
 * Rows of the long read contents, one per page.
 */
class LongreadContentsAdapter(private val listener: OnComponentClickListener) : RecyclerView.Adapter<LongreadContentsViewHolder>() {

    /**
     * Empty until setItems is called, so no rows show before then.
     */
    private var items: List<ComponentData> = emptyList()

    fun setItems(data: List<ComponentData>) {
        items = data
        // The old and new lists are never compared; every row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LongreadContentsViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_contents, parent, false),
        listener
    )

    override fun onBindViewHolder(holder: LongreadContentsViewHolder, position: Int) = holder.setData(items[position])

    override fun getItemCount() = items.size
}
