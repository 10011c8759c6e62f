/*
 * Holds a user's result for one test question: the answer in one of three shapes, an ordered list,
 * uploaded files, free text, status, comment, recommendation and scores. userAnswers and
 * userAnswerFiles are vars and can be replaced after construction.
 */
package com.elberex.learningprograms.data.api.response

class ProgramMaterialTestUserResultDto (
    val id: Int,
    var userAnswers: UserAnswers?,
    val orderedUserAnswers: List<Int>?,
    var userAnswerFiles: List<FileAnswer>?,
    val answer: String?,
    val status: String?,
    val comment: String?,
    val recommendation: String?,
    val scores: Int?
) {
    /**
     * Being sealed, UserAnswers can only be one of these three classes, so a when over it can be
     * exhaustive without an else branch.
     */
    sealed class UserAnswers {
        class Answers (
            val items: Map<Int, Int>?
        ): UserAnswers()

        class AccordanceAnswers (
            val items: List<Item>?
        ) : UserAnswers() {
            class Item (
                val valueId: Int,
                val accordanceId: Int
            )
        }

        class FillGapAnswers (
            val items: List<Item>?
        ) : UserAnswers() {
            /**
             * blankId is a String while valueId is an Int, and answer may be null.
             */
            class Item (
                val blankId: String,
                val valueId: Int,
                val answer: String?
            )
        }
    }

    /**
     * status is a nullable free String. Note that "fail" and "not_answer" differ from their
     * constant names.
     */
    companion object {
        const val STATUS_CHECKING = "checking"
        const val STATUS_FAILURE = "fail"
        const val STATUS_IN_PROGRESS= "in_progress"
        const val STATUS_NOT_ANSWERED = "not_answer"
        const val STATUS_SUCCESS = "success"
    }
}
