/*
 * Lists the answer options of a choice question, using radiobutton or checkbox holders depending
 * on type. The full answer list is kept in items and the rows on screen in visibleItems. When the
 * adapter is expandable and collapsed, only the first minVisible answers are shown, and
 * toggleExpand adds or removes the rest with range notifications. expandListener gets the current
 * state after each toggle, and also in setItems when expandable.
 */
package com.elberex.myteam.screens.materials_tab.task_details.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.myteam.data.models.ItemModel
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.views.checkbox
import com.elberex.viewdsl.views.radiobutton

class ChooserAdapter(
    val type: Int,
    private val isExpandable: Boolean = false,
    private val minVisible: Int = 3,
    private var expandListener: ((isExpand: Boolean) -> Unit)? = null
) : RecyclerView.Adapter<RadiobuttonViewHolder>() {

    var isExpand: Boolean = false
    private val items = mutableListOf<ItemModel.ItemModelWithComment.MultipleChoice.AnswerModel>()
    private val visibleItems =
        mutableListOf<ItemModel.ItemModelWithComment.MultipleChoice.AnswerModel>()

    companion object {
        const val TYPE_ONE_CHOICE: Int = 0
        const val TYPE_MULTIPLE_CHOICE: Int = 1
    }

    /**
     * Replaces the answers, then rebuilds visibleItems from the expand state. For example, with 5
     * answers, minVisible 3 and collapsed, the first 3 answers are shown.
     */
    fun setItems(items: List<ItemModel.ItemModelWithComment.MultipleChoice.AnswerModel>) {
        this.items.clear()
        this.items.addAll(items)

        visibleItems.clear()
        val list = if (isExpandable) {
            expandListener?.invoke(isExpand)

            if (isExpand) {
                this.items
            } else {
                this.items.take(minVisible)
            }
        } else {
            this.items
        }
        visibleItems.addAll(list)

    }

    fun toggleExpand() {
        isExpand = !isExpand

        if (isExpand) {
            // Expanding appends the answers from index minVisible to the end. With 5 answers and
            // minVisible 3, that inserts 2 rows starting at position 3.
            visibleItems.addAll(items.subList(minVisible, items.lastIndex + 1))
            notifyItemRangeInserted(minVisible, items.size - minVisible)
        } else {
            val removedCount = items.size - minVisible
            // Collapsing drops each shown answer whose index in items is minVisible or more, which
            // matches the range reported as removed.
            visibleItems.removeAll { items.indexOf(it) > minVisible - 1 }
            notifyItemRangeRemoved(minVisible, removedCount)
        }

        expandListener?.invoke(isExpand)
    }

    /**
     * viewType is not used, so one adapter only makes the kind of holder chosen by type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadiobuttonViewHolder {
        return if (type == TYPE_ONE_CHOICE)
            RadiobuttonViewHolder(parent.frame { radiobutton() })
        else CheckboxViewHolder(parent.frame { checkbox() })
    }

    override fun onBindViewHolder(holder: RadiobuttonViewHolder, position: Int) {
        holder.bind(visibleItems[position])
    }

    override fun getItemCount(): Int = visibleItems.size
}
