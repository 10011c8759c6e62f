package com.elberex.certification.widgets

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.R

/**
 * One mark of the question indicator strip. Its colour tells the question's state: not answered,
 * answered with the answers hidden, answered right, or answered wrong (see the adapter's status
 * sets).
 */
class QuestionIndicatorHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun updateStatus(status: Int) {
        val color = when {
            status !in QuestionIndicatorAdapter.answered -> R.color.inactive
            status in QuestionIndicatorAdapter.hideAnswers -> R.color.additional
            status in QuestionIndicatorAdapter.correct -> R.color.correct
            else -> R.color.wrong
        }
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, color))
    }
}
