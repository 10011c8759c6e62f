/*
 * Shows profile menu entries as rows, each with an icon, a title and, for favorites only, a count
 * line. setItems replaces the backing list and sends range notifications derived from the old and
 * new sizes instead of a full refresh. A row tap is mapped back to its ProfileAction through the
 * holder's adapter position and passed to the listener.
 */
package com.elberex.profile.screens.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elberex.profile.R

class ProfileActionsAdapter(
    val listener: (ProfileAction) -> Unit
) : RecyclerView.Adapter<ProfileActionsAdapter.ActionHolder>() {

    private val items: MutableList<ProfileAction> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionHolder {
        return ActionHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_user_profile_option, parent, false)
        ) {
            // bindingAdapterPosition is NO_POSITION while the holder is detached from the adapter,
            // so such taps are dropped instead of indexing out of range.
            val position = it.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) listener.invoke(items[position])
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ActionHolder, position: Int) {
        holder.bind(items[position])
    }

    fun setItems(items: List<ProfileAction>) {
        val currentSize = this.items.size
        val newSize = items.size
        this.items.clear()
        this.items.addAll(items)
        // Positions present in both lists are marked changed, and the rest are inserted or
        // removed. For example, 2 old and 4 new gives a change on 0..1 and 2 inserted at 2. With 4
        // old and 1 new, position 0 changes and 3 are removed from 1.
        val changesCount = currentSize.coerceAtMost(newSize)
        notifyItemRangeChanged(0, changesCount)
        if ((newSize - currentSize) > 0) {
            notifyItemRangeInserted(changesCount, newSize - changesCount)
        } else {
            // Equal sizes also end up here, with a removal count of zero.
            notifyItemRangeRemoved(changesCount, currentSize - changesCount)
        }
    }

    class ActionHolder(
        view: View,
        listener: (ActionHolder) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        private val title: TextView = view.findViewById(R.id.title)
        private val description: TextView = view.findViewById(R.id.description)
        private val image: ImageView = view.findViewById(R.id.image)

        init {
            itemView.setOnClickListener {
                listener.invoke(this)
            }
        }

        fun bind(item: ProfileAction) {
            // Every branch sets the description visibility, because a recycled holder may still
            // show the state of another entry type.
            when (item) {
                is ProfileAction.Downloads -> {
                    image.setImageResource(R.drawable.ic_profile_download_bg_secondary)
                    title.setText(R.string.profile_downloads_hint_text)
                    description.visibility = View.GONE
                }
                is ProfileAction.Favorites -> {
                    image.setImageResource(R.drawable.ic_profile_favorites_bg_secondary)
                    title.setText(R.string.common_favorites_text)
                    // item.count both selects the plural form and fills in the number in the text.
                    description.text = itemView.context.resources.getQuantityString(
                        R.plurals.common_d_materials_text,
                        item.count,
                        item.count
                    )
                    description.visibility = View.VISIBLE
                }
                is ProfileAction.Settings -> {
                    image.setImageResource(R.drawable.ic_profile_settings_bg_secondary)
                    title.setText(R.string.common_settings_button)
                    description.visibility = View.GONE
                }
                is ProfileAction.Info -> {
                    image.setImageResource(R.drawable.ic_profile_info_bg_secondary)
                    title.setText(R.string.profile_about_you_text)
                    description.visibility = View.GONE
                }
            }
        }
    }
}
