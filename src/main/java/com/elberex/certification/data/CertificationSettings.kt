/*
 * Settings for a certification run. Every field has a default, so CertificationSettings() gives no
 * questions, fixed order, visible answers and shown points.
 */
package com.elberex.certification.data

class CertificationSettings(
    val questions: List<Question<*>> = emptyList(),
    val isRandomQuestions: Boolean = false,
    val timer: Int = 0,
    val showAnswers: Boolean = false,
    val answerVisibility: AnswerVisibility = AnswerVisibility.Visible,
    val canSkipQuestions: Boolean = false,
    val showRecommendations: Boolean = false,
    val showPoints: Boolean = true,
) {

    enum class AnswerVisibility {
        Hidden, OnlyFailed, Visible
    }
}
