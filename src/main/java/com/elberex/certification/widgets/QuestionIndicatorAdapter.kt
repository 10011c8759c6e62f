/*
 * A RecyclerView adapter that holds one integer status per question and passes it to
 * QuestionIndicatorHolder.updateStatus when a row is bound. setItems replaces the whole list,
 * setSize resets it to a count of zeros, and updateItem changes one entry, notifying only when the
 * value actually differs.
 */
package com.elberex.certification.widgets

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elberex.certification.R
import com.elberex.core.inflate

class QuestionIndicatorAdapter : RecyclerView.Adapter<QuestionIndicatorHolder>() {

    companion object {
        val answered = arrayOf(-1, -2, -4)
        val correct = arrayOf(-1, -4, 0, -3)
        val hideAnswers = arrayOf(0, -4)
    }

    private val items = mutableListOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionIndicatorHolder {
        return QuestionIndicatorHolder(parent.inflate(R.layout.item_question_indicator))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: QuestionIndicatorHolder, position: Int) {
        holder.updateStatus(items[position])
    }

    fun setItems(items: List<Int>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setSize(size: Int) {
        // The index values are discarded, so a size of 3 yields [0, 0, 0].
        setItems(IntArray(size) {it}.map {0}.toList())
    }

    fun updateItem(position: Int, status: Int) {
        // Positions at or past the end are ignored without any notification.
        if (items.size > position) {
            val invalidate = items[position] != status
            items[position] = status
            if (invalidate) {
                notifyItemChanged(position)
            }
        }
    }
}
