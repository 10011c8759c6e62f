/*
 * Shows a list of checkable rows that acts as a single-choice or multi-choice selector. The
 * selection is held in selectedPositions, which starts from each Button's selected flag. A tap
 * goes through setSelected, which updates that list and asks for the affected rows to be rebound.
 * onBindViewHolder then copies each row's state back into its Button before drawing it. After
 * that, the optional onClickListener runs with the tapped item.
 */
package com.elberex.core.dialogs.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R

class DialogButtonToggleAdapter(
    val items: List<Button>,
    val multiselect: Boolean,
    val onClickListener: ((button: Button, position: Int) -> Unit)? = null
) : RecyclerView.Adapter<DialogButtonToggleAdapter.ButtonHolder>() {

    class Button(
        val id: Int,
        val text: CharSequence,
        var selected: Boolean,
        val payload: Any?,
    )

    /**
     * Holds indexes into items, in the order they were added. getSelectedItems therefore returns
     * rows in selection order, and at first in index order.
     */
    private val selectedPositions: ArrayList<Int> = ArrayList()

    /** The rows selected now: getSelectedItems() read as a property by Kotlin callers. */
    val selectedItems: List<Button>
        @JvmName("selectedItems") get() = getSelectedItems()

    init {
        /**
         * Row ids come from Button.id, so ids must be unique within items for stable ids to hold.
         */
        setHasStableIds(true)

        items.forEachIndexed { index, button ->
            if (button.selected) selectedPositions.add(index)
        }
    }

    override fun getItemId(position: Int): Long {
        return items[position].id.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_dialog_select_button, parent, false)
        // The selection is updated before onClickListener runs. A listener that calls
        // getSelectedItems therefore already sees the tap.
        return ButtonHolder(view, multiselect) {
            setSelected(it)
            onClickListener?.invoke(items[it], it)
        }
    }

    override fun onBindViewHolder(holder: ButtonHolder, position: Int) {
        // selectedPositions is what counts. Each Button's selected flag is overwritten on bind, so
        // setting it later from outside does not change what is shown.
        items[position].selected = selectedPositions.contains(position)
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setSelected(position: Int) {
        // In single-choice mode, every row selected before is cleared and rebound. Example: with
        // [2] selected, a tap on 5 clears the list, redraws row 2, then adds 5, giving [5]. A tap
        // on 2 while it is the selected row gives [2] again, because the list is already empty
        // when 2 is checked.
        if (!multiselect) {
            val previous = selectedPositions.toList()
            selectedPositions.clear()
            previous.forEach {
                notifyItemChanged(it)
            }
        }

        // In multi-choice mode a tap toggles the row. From [1, 3], a tap on 3 gives [1] and a tap
        // on 4 gives [1, 3, 4].
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
        } else {
            selectedPositions.add(position)
        }

        notifyItemChanged(position)
    }

    fun getSelectedItems(): List<Button> {
        return selectedPositions.map { items[it] }
    }

    class ButtonHolder(view: View, multiselect: Boolean, listener: (index: Int) -> Unit) :
        RecyclerView.ViewHolder(view) {
        private val textView = view.findViewById<CheckedTextView>(R.id.title)

        init {
            // Picks the theme's checkbox or radio indicator to match the selection mode.
            val indicator = if (multiselect) {
                android.R.attr.listChoiceIndicatorMultiple
            } else {
                android.R.attr.listChoiceIndicatorSingle
            }
            val typedArray = view.context.obtainStyledAttributes(intArrayOf(indicator))
            // The drawable is read before recycle, since the typed array must not be used after it
            // is recycled.
            val checkDrawable = typedArray.getDrawable(0)
            typedArray.recycle()
            // Puts the indicator at the end side of the text, which is the right side in
            // left-to-right layouts.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, checkDrawable, null
            )

            itemView.setOnClickListener {
                listener(absoluteAdapterPosition)
            }
        }

        fun bind(item: Button) {
            textView.text = item.text
            textView.isChecked = item.selected
        }
    }
}
