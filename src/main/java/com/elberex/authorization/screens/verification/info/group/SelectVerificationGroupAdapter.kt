/*
 * Shows verification groups as radio rows and keeps its own copy of the list. Tapping a row only
 * passes that group to the listener; the checked mark moves only when the caller calls
 * setSelectedId. Binding the last row asks pagination to load more.
 */
package com.elberex.authorization.screens.verification.info.group

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.authorization.data.models.VerificationGroupModel
import com.elberex.core.services.OnDownScrollListener

class SelectVerificationGroupAdapter(
    private val pagination: OnDownScrollListener,
    private val listener: (VerificationGroupModel) -> Unit
) : RecyclerView.Adapter<SelectVerificationGroupAdapter.GroupHolder>() {
    private val items = mutableListOf<VerificationGroupModel>()
    /**
     * Starts at -1, so no row is checked until a selection is set, unless a group itself has id
     * -1.
     */
    internal var selectedId = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_select_radiobutton, parent, false)
        return GroupHolder(view) {
            val position = it.absoluteAdapterPosition
            // Skips taps on a holder that has no adapter position yet, such as one being removed.
            // Without this check, items[-1] would throw.
            if (position != RecyclerView.NO_POSITION) listener(items[position])
        }
    }

    override fun onBindViewHolder(holder: GroupHolder, position: Int) {
        val model = items[position]
        holder.bind(model, selectedId == model.id)
        // This fires every time the last row is bound, including rebinds from notifyItemChanged,
        // not only the first time it scrolls into view.
        if (position == itemCount - 1) {
            pagination.onScrollIsDown()
        }
    }

    override fun getItemCount(): Int = items.size

    fun setItems(items: List<VerificationGroupModel>){
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setSelectedId(selectedId: Int) {
        // Both indexes are looked up before selectedId is overwritten, so the old row can be
        // redrawn unchecked. For example, if id 5 sits at index 2 and setSelectedId(7) finds 7 at
        // index 0, rows 2 and 0 are refreshed.
        val newIndex = items.indexOfFirst { it.id == selectedId }
        val prevIndex = items.indexOfFirst { it.id == this.selectedId }
        this.selectedId = selectedId
        // When the old id is not in the list, prevIndex is -1 and no row is refreshed.
        if (prevIndex in 0 until itemCount) notifyItemChanged(prevIndex)
        if (newIndex != -1) notifyItemChanged(newIndex)
    }

    class GroupHolder(
        view: View,
        clickListener: (GroupHolder) -> Unit
    ) : RecyclerView.ViewHolder(view) {
        private val description: TextView = itemView.findViewById(R.id.description)
        private val button: RadioButton = itemView.findViewById(R.id.title)
        private val parentIcon: View = itemView.findViewById(R.id.parent_icon)

        init {
            itemView.setOnClickListener { clickListener(this) }
        }

        fun bind(item: VerificationGroupModel, selected: Boolean) {
            // A null path hides the description line rather than leaving stale text from a
            // recycled row.
            item.path?.let {
                description.visibility = View.VISIBLE
                description.text = it
            } ?: run { description.visibility = View.GONE }
            // Parent groups get the icon and a "... / " prefix before the name.
            if (item.type == VerificationGroupModel.Type.Parent) {
                parentIcon.visibility = View.VISIBLE
                button.text = "... / ${item.name}"
            } else {
                parentIcon.visibility = View.GONE
                button.text = item.name
            }

            button.isChecked = selected
        }
    }
}
