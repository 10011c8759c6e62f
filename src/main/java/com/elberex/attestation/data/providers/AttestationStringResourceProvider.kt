/*
 * Turns attestation numbers and labels into localized text by reading string and plural resources
 * from the held Context on every call. Counted phrases go through the core quantityString helper:
 * the quantity argument picks the plural form, and any values after it fill the format
 * placeholders in order. Fixed labels are read either through Context.getString or through the
 * core string extension. Nothing is cached, so each getter reads the resource again and follows
 * the Context's current configuration.
 */
package com.elberex.attestation.data.providers

import android.content.Context
import com.elberex.attestation.R
import com.elberex.core.quantityString
import com.elberex.core.string

/**
 * AttestationStringResourceProvider предназначен для получения строковых ресурсов аттестации
 */
class AttestationStringResourceProvider(
    private val context: Context
) {
    /**
     * Количество вопросов
     */
    fun getQustionsCountDescription(questionCount: Int) = quantityString(
        context = context,
        resId = com.elberex.core.R.plurals.common_details_question_count,
        quantity = questionCount,
        questionCount
    )

    /**
     * Номер текущей попытки из общего количества попыток
     */
    fun getAttemptFromDescription(turns: Int, currentTurn: Int) = quantityString(
        context = context,
        resId = com.elberex.core.R.plurals.common_d_from_d_attempts_text,
        quantity = turns,
        currentTurn,
        turns
    )

    /**
     * Количество баллов в виде дроби
     */
    fun getPointsCountString(count: Int, value: Int) = quantityString(
        context = context,
        resId = R.plurals.common_point_number_fraction_column_text,
        quantity = count,
        value,
        count
    )

    /**
     * Количество попыток
     */
    fun getTurnsCountString(count: Int, value: Int) = quantityString(
        context = context,
        resId = R.plurals.tests_details_turn_count,
        quantity = count,
        value,
        count
    )

    /**
     * Набранные баллы из максимального количества баллов
     */
    fun getScoresFromDescription(maxScores: Int, userScore: Int) = quantityString(
        context = context,
        resId = com.elberex.core.R.plurals.common_d_from_d_points_text,
        quantity = maxScores,
        userScore,
        maxScores
    )

    /**
     * A getter rather than a stored value, so the text is read again on each access instead of
     * once at construction.
     */
    val testCheckedText: String
        get() = context.getString(com.elberex.core.R.string.common_test_results_under_check_text)

    /**
     * No format values follow quantity, so the type argument is written out because nothing is
     * left to infer it from; count only chooses the plural form and is never inserted into the
     * text.
     */
    fun getNewTestCompetency(count: Int) =
        quantityString<Any>(context = context, resId = R.plurals.common_new_test_available_text, quantity = count)

    /**
     * Same pattern as getNewTestCompetency: count selects the plural form and passes no format
     * values.
     */
    fun getTestCompetencyPassed(count: Int) =
        quantityString<Any>(context = context, resId = R.plurals.common_test_passed_text, quantity = count)

    fun getIsRatingString(): String = context.getString(R.string.common_rating_in_rating_text)

    val lockString: String
        get() = context.string(R.string.lj_closed_status_text)

    val onCheckingString: String
        get() = context.string(R.string.common_under_check_status_text)

    /**
     * Reads this module's tests_details_question_count plural, while getQustionsCountDescription
     * reads the core common_details_question_count; both use questionCount as the quantity and as
     * the only format value.
     */
    fun getQuestionsCountString(questionCount: Int) =
        quantityString(
            context = context,
            resId = R.plurals.tests_details_question_count,
            quantity = questionCount,
            questionCount
        )

    val oneAnswerText: String
        get() = context.string(R.string.common_test_question_choose_the_only_answer)

    val multipleAnswersText: String
        get() = context.string(R.string.common_text_choose_one_or_more_answer_variants_text)

    val openQuestionText: String
        get() = context.string(R.string.tests_test_question_open_answer)

    val questionsString: String
        get() = context.string(R.string.common_questions_hint_text)

    val openQuestionDescription: String
        get() = context.string(R.string.tests_more_points_for_open_question_hint_text)

    val openQuestionHint: String
        get() = context.string(R.string.tests_your_answer_placeholder_text)

    val commentHint: String
        get() = context.string(R.string.tests_interview_comment_hint)

    val commentTitle: String
        get() = context.string(R.string.tests_interview_question_comment_section_hint_text)
}
