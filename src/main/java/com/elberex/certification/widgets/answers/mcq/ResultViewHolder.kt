/*
 * Binds one row of a result list: it numbers the row, labels its title from the answer state and
 * score, and shows a recommendation or comment hint. Tapping the row reports the Result to the
 * listener with selected always false. The title is disabled once at creation, and update reads
 * its enabled flag again to choose the final-result labels.
 */
package com.elberex.certification.widgets.answers.mcq

import android.view.View
import android.widget.TextView
import com.elberex.certification.R
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.Result
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import java.util.Locale

class ResultViewHolder(
    view: View,
    listener: SelectionListener<Item>
) : AnswersViewHolder<Item>(view) {
    private val title: TextView = view.findViewById(R.id.title)
    private val index: TextView = view.findViewById(R.id.index)
    private val comment: TextView = view.findViewById(R.id.comment)

    init {
        title.isEnabled = false
        view.setOnClickListener {
            val item: Item? = actualItem
            if (item != null) {
                listener.onSelect(item, absoluteAdapterPosition, false)
            }
        }
    }

    override fun update(item: Item) {
        if (item is Result) {
            applyViewState(title, item.isCorrect())
            // The row background follows the selected and activated state that applyViewState put
            // on the title.
            itemView.isSelected = title.isSelected
            itemView.isActivated = title.isActivated
            // A recommendation takes priority over a comment when answers are hidden by the
            // setting or the answer is wrong; a correct answer shown openly falls through to the
            // comment check.
            if (item.hasRecommendation() &&
                (showAnswerSetting === CertificationSettings.AnswerVisibility.Hidden || !item.isCorrect())) {
                item.status
                comment.setText(R.string.common_recommendation_text_lowcase)
                comment.visibility = View.VISIBLE
            } else if (item.hasComment()) {
                comment.setText(R.string.common_comment_text)
                comment.visibility = View.VISIBLE
            } else {
                comment.visibility = View.GONE
            }
            if (title.isSelected) {
                if (!title.isEnabled) {
                    if (title.isActivated) {
                        title.setText(R.string.common_interrups_result_correct_button)
                    } else {
                        title.setText(R.string.common_inter_result_not_correct_button)
                    }

                    // A known score is appended with an explicit sign for positive values: 3 gives
                    // ", +3", -2 gives ", -2" and 0 gives ", 0".
                    item.score?.let { score ->
                        title.text = String.format(
                            Locale.getDefault(),
                            "%s, %s%d",
                            title.text,
                            if (score > 0) "+" else "",
                            score
                        )
                    }
                } else {
                    title.setText(R.string.common_test_answer_given_text)
                }
            } else {
                title.setText(R.string.common_no_answ_result_hint_text)
            }
            // Positions are zero-based, so the first row shows "1.".
            index.text =
                String.format(Locale.getDefault(), "%d.", absoluteAdapterPosition + 1)
        }
    }
}
