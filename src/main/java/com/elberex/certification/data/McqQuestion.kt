package com.elberex.certification.data

import com.elberex.certification.data.answers.Item

/**
 * A single or multiple choice question (text or image options); [ball] is the score shown for
 * the answered question.
 */
open class McqQuestion @JvmOverloads constructor(
    id: Int,
    title: String?,
    items: List<Item>,
    description: String?,
    isMultiple: Boolean,
    recommendation: String? = null,
    ball: Int? = null
) : Question<Item>(id, title, description, items, recommendation, ball) {
    val isMultipleAnswers: Boolean = isMultiple
}
