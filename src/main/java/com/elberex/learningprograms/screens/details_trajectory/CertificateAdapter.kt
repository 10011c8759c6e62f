/*
 * Lists certificate counts in a RecyclerView. Each row renders its count through a plural string,
 * and a click reports that row's count to the supplied callback. setItems replaces the rows as a
 * whole. One click lambda is shared by all holders and looks up the position when the click
 * happens, not at bind time.
 */
package com.elberex.learningprograms.screens.details_trajectory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.quantityString
import com.elberex.learning_programs.R

class CertificateAdapter(
    private val onClickListener: (Int) -> Unit
) : RecyclerView.Adapter<CertificateAdapter.ItemHolder>() {

    val items = mutableListOf<Int>()

    init {
        // Stable ids are the item values themselves, so a row holding 3 gets id 3.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        val item = items.getOrNull(position)
        // getOrNull stops an out-of-range position from throwing and falls back to the adapter's
        // default id.
        return item?.toLong() ?: super.getItemId(position)
    }

    /**
     * Reads the position at click time; a holder no longer bound reports NO_POSITION (-1), so
     * such a click is ignored.
     */
    private val listener: ((holder: ItemHolder) -> Unit) = {
        val position = it.absoluteAdapterPosition
        if (position != RecyclerView.NO_POSITION) onClickListener(items[position])
    }

    class ItemHolder(
        val itemView: View,
        val listener: ((holder: ItemHolder) -> Unit)
    ) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.title)

        init {
            itemView.setOnClickListener {
                listener.invoke(this)
            }
        }

        fun onBind(certsCount: Int) {
            // The count both picks the plural form and fills the format argument, so counts such
            // as 1 and 5 can render with different wording.
            title.text = itemView.context.quantityString(
                R.plurals.common_certificates_text, certsCount, certsCount
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(
            itemView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_trajectory_certificate, parent, false),
            listener = listener
        )
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.onBind(items[position])
    }

    fun setItems(data: List<Int>) {
        items.clear()
        items.addAll(data)
        // The whole list is redrawn because no diff is computed.
        notifyDataSetChanged()
    }
}
