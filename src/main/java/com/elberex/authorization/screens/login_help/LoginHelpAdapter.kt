/*
 * Lists support options in a RecyclerView. Rows of type "text" get a plain text holder, and all
 * other rows get an icon holder wired to the click listener. setData replaces the whole list,
 * while updateNewCount changes the count of one row and redraws only that row.
 */
package com.elberex.authorization.screens.login_help

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elberex.authorization.R
import com.elberex.authorization.data.models.SupportItemModel
import com.elberex.authorization.screens.common.holders.SupportItemHolder
import com.elberex.authorization.screens.common.holders.SupportItemTextHolder

class LoginHelpAdapter(
    private val clickListener: OnItemClickListener
) : RecyclerView.Adapter<SupportItemTextHolder>() {
    /**
     * The adapter owns this list, and setData copies the caller's items into it.
     */
    private val data = mutableListOf<SupportItemModel>()

    companion object {
        // These view types link getItemViewType to onCreateViewHolder.
        const val ITEM_TYPE_OTHER = 0
        const val ITEM_TYPE_TEXT = 1

        const val TYPE_PHONE = "phone"
        const val TYPE_EMAIL = "email"
        const val TYPE_TELEGRAM = "telegram"
        const val TYPE_CHAT = "chat"
        const val TYPE_FAQ = "faq"
        const val TYPE_TEXT = "text"
        const val TYPE_PASSWORD = "password"
    }

    data class NewCount(
        val value: Int
    )

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SupportItemTextHolder {
        /**
         * The literal 1 is ITEM_TYPE_TEXT, so plain text rows are built without the click
         * listener.
         */
        if (viewType == 1) {
            return SupportItemTextHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_text, parent, false)
            )
        }
        return SupportItemHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_text_with_icon, parent, false),
            clickListener
        )
    }

    override fun getItemViewType(position: Int): Int {
        // For example, type "phone" maps to 0 and "text" maps to 1.
        return if (data[position].type == TYPE_TEXT) ITEM_TYPE_TEXT else ITEM_TYPE_OTHER
    }

    override fun onBindViewHolder(holder: SupportItemTextHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount() = data.size

    /**
     * Clearing before adding keeps any earlier rows from staying behind, and notifyDataSetChanged
     * then redraws every row.
     */
    fun setData(data: List<SupportItemModel>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun updateNewCount(
        type: String,
        count: Int
    ) {
        // A missing type (-1) becomes null, so nothing changes; if several items share a type,
        // only the first one is updated.
        val index = data
            .indexOfFirst { it.type == type }
            .takeIf { it != -1 }

        if (index != null) {
            // The model is changed in place, so the next bind of that row reads the new count.
            data[index].count = count
            notifyItemChanged(index)
        }
    }

}
