/*
 * Turns a test-question result DTO into a Serializable value holding the user's selections,
 * matching pairs, gap inputs, uploaded files, free-text answer, status, comment and score. The
 * secondary constructor runs each companion helper over the same DTO. The answer helpers first
 * check for the "not_answer" status, then choose their data by the concrete UserAnswers subtype,
 * so at most one of the list, accordance and gap collections is filled from userAnswers. status()
 * translates the server's status words into the ones isQuestionAnswered tests.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto
import java.io.Serializable

class LearningProgramTestUserResult(
    val id: Int,
    val userAnswers: List<Int>,
    val userAccordanceAnswers: Map<Int, Int>,
    val userGapAnswers: Map<String, FillGapAnswer>,
    val userFiles: List<MaterialQuestionFile>,
    val answer: String?,
    val status: String,
    val comment: String,
    var scores: Int
) : Serializable {

    class FillGapAnswer(val id: Int?, val input: String?) : Serializable

    /**
     * True when status is one of the four listed values, or when selections, gap answers or free
     * text are non-empty; accordance answers and files are not consulted.
     */
    fun isQuestionAnswered(): Boolean =
        status == "checking"
                || status == "completed"
                || status == "failure"
                || status == "in_progress"
                || !userAnswers.isNullOrEmpty()
                || !userGapAnswers.isNullOrEmpty()
                || !answer.isNullOrEmpty()

    constructor(dto: ProgramMaterialTestUserResultDto) : this(
        id = dto.id,
        userAnswers = userAnswers(dto),
        userAccordanceAnswers = userAccordanceAnswers(dto),
        userGapAnswers = userGapAnswers(dto),
        userFiles = userFiles(dto),
        answer = dto.answer,
        status = status(dto.status),
        comment = dto.comment.orEmpty(),
        scores = dto.scores ?: 0
    )

    companion object {

        private fun userAnswers(dto: ProgramMaterialTestUserResultDto): List<Int> {
            // A "not_answer" result yields an empty list even if the DTO carries answers.
            val isNotAnswered = dto.status == "not_answer"
            return when (val answers = dto.userAnswers.takeUnless { isNotAnswered }) {
                is ProgramMaterialTestUserResultDto.UserAnswers.Answers -> {
                    // Keeps keys whose value is 1, e.g. items {3=1, 5=0, 7=1} give [3, 7]; null
                    // items or another subtype fall through to orderedUserAnswers.
                    answers.items
                        ?.filter { it.value == 1 }
                        ?.keys
                        ?.toList()
                }
                else -> null
            } ?: dto.orderedUserAnswers.takeUnless { isNotAnswered }.orEmpty()
        }

        private fun userAccordanceAnswers(dto: ProgramMaterialTestUserResultDto): Map<Int, Int> {
            val isNotAnswered = dto.status == "not_answer"
            return when (val answers = dto.userAnswers.takeUnless { isNotAnswered }) {
                is ProgramMaterialTestUserResultDto.UserAnswers.AccordanceAnswers -> {
                    // Keyed by valueId, so a repeated valueId keeps the last accordanceId.
                    answers.items?.associate { item ->
                        item.valueId to item.accordanceId
                    } ?: emptyMap()
                }
                else -> emptyMap()
            }
        }

        private fun userGapAnswers(dto: ProgramMaterialTestUserResultDto): Map<String, FillGapAnswer> {
            val isNotAnswered = dto.status == "not_answer"
            return when (val answers = dto.userAnswers.takeUnless { isNotAnswered }) {
                is ProgramMaterialTestUserResultDto.UserAnswers.FillGapAnswers -> {
                    // Keyed by blankId; a repeated blankId keeps the last entry.
                    answers.items?.associate { item ->
                        item.blankId to FillGapAnswer(item.valueId, item.answer)
                    } ?: emptyMap()
                }
                else -> emptyMap()
            }
        }

        private fun userFiles(dto: ProgramMaterialTestUserResultDto): List<MaterialQuestionFile> {
            return dto.userAnswerFiles.orEmpty().map {
                // The file id is the url's hash code, which is 0 for a null url; a missing size
                // becomes 0.
                MaterialQuestionFile(it.url.hashCode(), it.url.orEmpty(), it.size ?: 0L)
            }
        }

        // Maps "success" to "completed" and "fail" to "failure"; anything unrecognised, including
        // "not_answer" and null, becomes "none".
        private fun status(statusString: String?): String {
            return when (statusString) {
                "success" -> "completed"
                "in_progress" -> "in_progress"
                "fail" -> "failure"
                "checking" -> "checking"
                else -> "none"
            }
        }
    }
}
