/*
 * Binds a text answer row. Tapping the title flags the McqAnswer with the inverse of the holder's
 * selection and reports it to the listener. The update method copies the holder's selection back
 * into the answer, then shows its text and applies the view state for isQuestionCorrect.
 */
package com.elberex.certification.widgets.answers.mcq

import android.view.View
import android.widget.TextView
import com.elberex.certification.R
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener

class McqViewHolder(
    view: View,
    listener: SelectionListener<Item>,
    private val isQuestionCorrect: Boolean
) : AnswersViewHolder<Item>(view) {
    private val answer: TextView

    init {
        answer = itemView.findViewById(R.id.title)
        answer.setOnClickListener {
            val item: Item? = actualItem
            val answer = item as McqAnswer
            answer.isSelected = !isSelected
            listener.onSelect(answer, absoluteAdapterPosition, !isSelected)
        }
    }

    override fun update(item: Item) {
        if (item is McqAnswer) {
            val answer = item
            // Keeps the model flag in step with the holder's selection on every rebind.
            answer.isSelected = isSelected
            this.answer.text = answer.answer
            applyViewState(this.answer, isQuestionCorrect)
        }
    }
}
