/*
 * Holds one answer to a learning question: plain and image answers plus nested variant types,
 * where fill-gap variants carry an Int correct flag while the outer correct field is a String.
 */
package com.elberex.core.data.learn

import com.elberex.common_api.data.network.ImageDto
import com.elberex.core.data.common.QuestionImage

class AnswerDTO {
    var value: AccordanceVariantDto? = null
    val variants: List<FillGapVariantDto>? = null
    var id: Int = 0
    var correct: String? = null
    var mcqAnswer: String? = null
    var blankId: String? = null
    var imageAnswer: QuestionImage? = null
    var accordance: AccordanceVariantDto? = null

    class AccordanceVariantDto(
        val id: Int,
        val image: ImageDto?,
        val answer: String?
    )

    class FillGapVariantDto(val id: Int, val answer: String?, val correct: Int)
}
