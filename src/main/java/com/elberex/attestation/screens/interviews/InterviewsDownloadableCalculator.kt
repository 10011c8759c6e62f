/*
 * Turns a list of interview ids into the interviews that have something to download: question
 * images with any size plus option answer images wrapped as ImageAnswerDownloadable. Each
 * interview with at least one item gets an AttestationDownloadable attached and is returned; the
 * rest are dropped.
 */
package com.elberex.attestation.screens.interviews

import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.interviews.InterviewQuestion
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ImageAnswerDownloadable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.downloadable.Downloadable

class InterviewsDownloadableCalculator {

    /**
     * Both providers are resolved from the app assembly when the calculator is constructed, so
     * they must already be registered then.
     */
    private val interviewProvider: InterviewProvider = BaseApp.getApplication().assembly.getInstance(InterviewProvider::class.java)
    private val interviewQuestionProvider: InterviewQuestionProvider = BaseApp.getApplication().assembly.getInstance(InterviewQuestionProvider::class.java)
    /**
     * Resolved lazily, so the configuration is looked up only once an interview with items is
     * found.
     */
    private val manager: ConfigurationManager by lazy { BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java) }

    fun calculateByIds(ids: List<Int>): List<Interview> {
        val interviews = mutableListOf<Interview>()

        for (id: Int in ids) {
            val interview = interviewProvider.getObject(id)
            val downloadable = mutableListOf<Downloadable>()
            val questions = interviewQuestionProvider.getQuestionsByInterviewID(id)
            // A null question list adds nothing, so that interview is left out.
            questions?.let {
                for (question in it) {
                    if (question.image.hasAnySize()) {
                        downloadable.add(question.image)
                        question.image.size
                    }
                    question.options.forEach {option ->
                        var answerImage = option.imageAnswer
                        // Options with no answer image or with no size are skipped.
                        if (answerImage != null && answerImage.hasAnySize()) {
                            val fotoDownloadable = ImageAnswerDownloadable(answerImage)
                            downloadable.add(fotoDownloadable)
                            fotoDownloadable.size
                        }
                    }
                }
            }

            // For ids [1, 2] where only interview 2 has a sized image, only interview 2 is
            // returned.
            if (downloadable.isNotEmpty()) {
                // The module id falls back to 0 when no "evaluations" configuration exists.
                interview.downloadable = AttestationDownloadable(
                    manager.getSupportModuleConfiguration("evaluations")?.id ?: 0,
                    id,
                    "interviews",
                    interview.name,
                    downloadable
                )
                interviews.add(interview)
            }
        }
        // Results follow input order; a repeated id is processed again and can appear twice.
        return interviews
    }

    /**
     * True only when the origin exists and its url is non-null and non-empty.
     */
    private fun hasQuestionImageUrl(question: InterviewQuestion): Boolean {
        return question.image.origin != null && question.image.origin?.url != null && question.image.origin?.url?.isNotEmpty() == true
    }
}
