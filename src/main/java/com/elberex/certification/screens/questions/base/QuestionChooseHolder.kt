/*
 * Shows one question row with its number and an answer status, and reports taps to the listener
 * with the question and its adapter position. refreshState picks the status text and colour from
 * whether the question is answered, whether its answers are shown, the visibility mode, the skip
 * flag and the expansion of its comment answer.
 */
package com.elberex.certification.screens.questions.base

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.certification.R
import com.elberex.certification.data.CertificationSettings.AnswerVisibility
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.screens.android.screen.list.ScreenViewHolder

class QuestionChooseHolder(val answerVisibility: AnswerVisibility, private val canSkipQuestions: Boolean, view: View, presenter: CertificationPresenter<*, *, *, *>,
                                    listener: (Question<*>, Int) -> Unit)
    : ScreenViewHolder<Question<*>, CertificationPresenter<*, *, *, *>>(view, presenter) {

    private val title = itemView.findViewById<TextView>(R.id.question_title)
    private val status = itemView.findViewById<TextView>(R.id.question_status)

    init {
        itemView.setOnClickListener { listener(getActualData(), absoluteAdapterPosition) }
    }

    override fun refreshState(actualData: Question<*>) {

        val questionTitle = itemView.context.getString(R.string.common_question_without_number_singular_text)
        // The number comes from the adapter position, so the first row reads as question 1.
        title.text =  "$questionTitle ${absoluteAdapterPosition + 1}"
        val answer = actualData.items.firstOrNull { it is CommentAnswer } as? CommentAnswer

        // Only the first comment answer is checked; a question without one counts as not expanded.
        val isExpanded = answer?.isExpanded ?: false
        val isHidden = answerVisibility == AnswerVisibility.Hidden
        // When answers are shown for an answered question, Visible and OnlyFailed both show
        // correct or wrong, while Hidden only says an answer was given.
        if (actualData.isShowAnswers && actualData.isAnswered()) {
            when (answerVisibility) {
                AnswerVisibility.Visible, AnswerVisibility.OnlyFailed -> {
                    if (actualData.isCorrect()) {
                        status.setTextColor(ContextCompat.getColor(itemView.context, R.color.correct))
                        status.text = itemView.context.getString(R.string.common_interrups_result_correct_button)
                    } else {
                        status.setTextColor(ContextCompat.getColor(itemView.context, R.color.wrong))
                        status.text = itemView.context.getString(R.string.common_inter_result_not_correct_button)
                    }
                }
                AnswerVisibility.Hidden -> {
                    status.setTextColor(ContextCompat.getColor(itemView.context, R.color.additional))
                    status.text = itemView.context.getString(R.string.common_test_answer_given_text)
                }
            }
        } else if (actualData.isAnswered() && (canSkipQuestions || isHidden || isExpanded)) {
            // An answered question whose answers are not shown still reads as answered if skipping
            // is allowed, the mode is Hidden or its comment is expanded; otherwise it falls to the
            // no-answer hint below.
            status.setTextColor(ContextCompat.getColor(itemView.context, R.color.additional))
            status.text = itemView.context.getString(R.string.common_test_answer_given_text)
        } else {
            status.setTextColor(ContextCompat.getColor(itemView.context, R.color.blackTransparent40))
            status.text = itemView.context.getString(R.string.common_no_answ_result_hint_text)
        }
    }
}
