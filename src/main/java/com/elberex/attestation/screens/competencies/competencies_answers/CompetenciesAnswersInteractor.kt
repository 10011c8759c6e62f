/*
 * Builds review data for a competency test from its stored statistics. getTestSettings merges the
 * global settings with the test's own, and getTestAnswers maps each stored user result to a
 * certification Question in result order, keeping each answer's correct and checked flags, then
 * emits them with the test name as one CompetencyAnswers.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.core.app.BaseApp
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import java.util.LinkedList

class CompetenciesAnswersInteractor : Interactor() {
    private val settingsProvider = BaseApp.getApplication().assembly.getInstance(
        CompetenciesSettingsProvider::class.java
    )

    private val competencyProvider = BaseApp.getApplication().assembly.getInstance(
        CompetenciesProvider::class.java
    )

    private val competencyStatisticProvider = BaseApp.getApplication().assembly.getInstance(
        CompetenciesTestStatisticProvider::class.java
    )

    fun getTestSettings(id: Int): CompetenciesTestSettings {
        val test = competencyProvider.getObject(id)
        return settingsProvider.settings.merge(test.testSettings)
    }

    /**
     * The body runs only when subscribed, so it runs on the subscriber's scheduler.
     */
    fun getTestAnswers(id: Int): Single<CompetencyAnswers> = Single.create { emitter ->
        val test = competencyProvider.getObject(id)
        val results = competencyStatisticProvider.getObject(id).userResults
        val questions = LinkedList<com.elberex.certification.data.Question<*>>()

        results.forEach { result ->
            val answers = result.userAnswers.map { a ->
                val ans: ToggleAnswer? = when {
                    // An image answer wins over an MCQ answer when both are set; an answer with
                    // neither becomes null and is dropped by mapNotNull, e.g. [image, mcq,
                    // neither] yields two answers.
                    a.imageAnswer != null -> ImageAnswer(
                        a.id, a.imageAnswer, a.correct
                    )
                    a.mcqAnswer != null -> McqAnswer(
                        a.id, a.mcqAnswer, a.correct
                    )
                    else -> null
                }
                // Restores whether the user picked this option.
                ans?.isSelected = a.checked
                return@map ans
            }.mapNotNull { a -> a }
            // A result whose answers were all dropped yields a question with no items, which the
            // presenter treats as empty answers; a missing recommendation becomes an empty string.
            val q = com.elberex.certification.data.Question(
                result.id,
                result.question,
                "",
                answers,
                result.recommendation ?: "",
                null
            )
            questions.add(q)
        }
        emitter.onSuccess(CompetencyAnswers(test.name, questions))
    }

}
