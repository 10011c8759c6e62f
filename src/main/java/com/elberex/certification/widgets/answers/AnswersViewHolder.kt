/*
 * Base holder for one answer row, filled by an adapter through setItem, which stores the item and
 * display flags and then hands the item to the subclass's update. Subclasses call applyViewState
 * to turn answered and correct state into the view's enabled, selected and activated flags. That
 * mapping depends on whether answers are being shown and on the AnswerVisibility setting.
 */
package com.elberex.certification.widgets.answers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.ToggleAnswer

abstract class AnswersViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Written only by setItem and read by applyViewState to work out answered and correct state.
     */
    var actualItem: T? = null
        protected set

    var isSelected: Boolean = false
    var isEnabled: Boolean = false
    var showAnswerSetting: CertificationSettings.AnswerVisibility = CertificationSettings.AnswerVisibility.Visible

    protected var isShowAnswers: Boolean = false
    protected var showRecommendationSetting: Boolean = false

    /**
     * This overload keeps the previous showAnswerSetting and showRecommendationSetting.
     */
    fun setItem(item: T, showAnswers: Boolean) {
        actualItem = item
        isShowAnswers = showAnswers
        update(item)
    }

    /**
     * All fields are assigned before update, so the subclass sees the new settings.
     */
    fun setItem(item: T, showAnswers: Boolean, showAnswersSetting: CertificationSettings.AnswerVisibility, showRecommendationSetting: Boolean) {
        actualItem = item
        isShowAnswers = showAnswers
        showAnswerSetting = showAnswersSetting
        this.showRecommendationSetting = showRecommendationSetting
        update(item)
    }

    protected abstract fun update(item: T)

    protected fun applyViewState(view: View, isQuestionCorrect: Boolean) {
        // Items that are not an Answer count as unanswered and incorrect.
        val isAnswered = (actualItem as? Answer)?.isAnswered() ?: false
        // A ToggleAnswer uses isCorrectVariant; any other Answer falls back to isCorrect().
        val isCorrect = (actualItem as? ToggleAnswer)?.isCorrectVariant ?: (actualItem as? Answer)?.isCorrect() ?: false

        applyViewState(view, isQuestionCorrect, isAnswered, isCorrect)
    }

    protected fun applyViewState(view: View, isQuestionCorrect: Boolean, isAnswered: Boolean, isCorrect: Boolean) {
        // Rows cannot be clicked while answers are shown.
        view.isClickable = !isShowAnswers

        if (isShowAnswers) { // in show mode
            when (showAnswerSetting) {
                // A row lights up only when the whole question is correct and this picked answer
                // is correct; a correct pick in a failed question stays unactivated.
                CertificationSettings.AnswerVisibility.OnlyFailed -> {
                    view.isEnabled = false
                    view.isSelected = isAnswered
                    view.isActivated = isQuestionCorrect && isAnswered && isCorrect
                }
                // Every correct variant is activated, picked or not.
                CertificationSettings.AnswerVisibility.Visible -> {
                    view.isEnabled = false
                    view.isSelected = isAnswered
                    view.isActivated = isCorrect
                }
                // The row stays enabled and only picked correct answers are activated.
                CertificationSettings.AnswerVisibility.Hidden -> {
                    view.isEnabled = true
                    view.isSelected = isAnswered
                    view.isActivated = isAnswered && isCorrect
                }
            }
        } else { // in test mode
            // Test mode never reveals correctness; only the user's pick is marked.
            view.isActivated = false
            view.isEnabled = true
            view.isSelected = isAnswered
        }
    }
}
