/*
 * Holds one answer of a test question as an immutable Serializable value, built from an AnswerDTO
 * and a question type. The value and accordance sub-objects are flattened into separate id, image
 * and text fields. Nested Variant objects carry the choice options.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.learn.AnswerDTO
import com.elberex.core.toBoolean
import com.elberex.core.toImage

import java.io.Serializable

class ProgramMaterialTestAnswer(
    val id: Int,
    val correct: String,
    val mcqAnswer: String?,
    val imageAnswer: Image?,
    val type: String,
    val valueId: Int? = null,
    val valueImage: Image? = null,
    val valueText: String? = null,
    val accordanceId: Int? = null,
    val accordanceImage: Image? = null,
    val accordanceText: String? = null,
    val blankId: String? = null,
    val variants: List<Variant>
) : Serializable {

    /**
     * Only the string "1" counts as correct. A null DTO value is stored as "", so it reads as
     * incorrect.
     */
    fun isCorrect() = this.correct == "1"

    /**
     * The question type is not taken from the DTO and must be supplied by the caller.
     */
    constructor(dto: AnswerDTO, type: String) : this(
        id = dto.id,
        correct = dto.correct ?: "",
        mcqAnswer = dto.mcqAnswer,
        imageAnswer = dto.imageAnswer,
        type = type,
        valueId = dto.value?.id,
        valueImage = dto.value?.image?.toImage(),
        valueText = dto.value?.answer,
        accordanceId = dto.accordance?.id,
        accordanceImage = dto.accordance?.image?.toImage(),
        accordanceText = dto.accordance?.answer,
        blankId = dto.blankId,
        variants = dto.variants?.map {
            // A null variant list becomes an empty list, and a null variant answer becomes "".
            Variant(
                id = it.id,
                answer = it.answer ?: "",
                correct = it.correct.toBoolean()
            )
        } ?: emptyList()
    )

    class Variant(
        val id: Int,
        val answer: String,
        val correct: Boolean
    ) : Serializable
}
