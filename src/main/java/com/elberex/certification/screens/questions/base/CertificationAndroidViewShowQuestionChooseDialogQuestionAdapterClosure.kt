package com.elberex.certification.screens.questions.base

import com.elberex.certification.data.Question

/**
 * A tap on a row of the question-choose sheet: it closes the sheet and opens that question. When
 * questions may not be skipped, only an answered question (or the current one) can be opened.
 */
internal class CertificationAndroidViewShowQuestionChooseDialogQuestionAdapterClosure(
    private val canSkipQuestions: Boolean,
    private val view: CertificationAndroidView<*, *>,
) : (Question<*>, Int) -> Unit {

    override fun invoke(question: Question<*>, position: Int) {
        if (!canSkipQuestions && !question.isAnswered() && position != view.currentPosition()) return
        view.questionChooseDialog?.dismiss()
        view.showQuestion(position)
    }
}
