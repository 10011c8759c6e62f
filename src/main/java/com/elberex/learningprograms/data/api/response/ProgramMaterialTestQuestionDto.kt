/*
 * Describes one test question: its type, order, score, image, section and AnswerDTO options.
 * testId is the only var, so it can be reassigned after the object is built. The other flags, such
 * as isRequired, are Ints rather than Booleans.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.learn.AnswerDTO

class ProgramMaterialTestQuestionDto (
    val id: Int?,
    var testId: Int?,
    val order: Int?,
    val name: String?,
    val isRequired: Int,
    val questionType: String?,
    val image: Image?,
    val options: List<AnswerDTO>,
    val score: Int?,
    val sectionId: Int?,
    val recommendation: String?,
    val allowRandomizeAnswers: Int?,
    val fileUploadIsAllowed: Int?,
    val fileUploadIsRequired: Int?,
    val checkLetterCase: Int?
) {
    /**
     * questionType is a nullable free String, and these constants are the values this code names.
     */
    companion object {
        const val TYPE_MCQ = "mcq"
        const val TYPE_SELECT_FROM_LIST = "select-from-list"
        const val TYPE_SELECT_IMAGE = "select-image"
        const val TYPE_SELECT_SEQUENCE= "select-sequence"
        const val TYPE_SELECT_ACCORDANCE = "select-accordance"
        /**
         * The wire value is "fill-blank", not "fill-gap", so match on this constant rather than on
         * its name.
         */
        const val TYPE_FILL_GAP = "fill-blank"
        const val TYPE_OPEN_QUESTION = "open-question"
    }
}
