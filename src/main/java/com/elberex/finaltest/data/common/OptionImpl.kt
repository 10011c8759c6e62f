package com.elberex.finaltest.data.common

import com.elberex.core.data.common.QuestionImage
import com.elberex.core.data.learn.AnswerDTO

/** An option as the server sends it; only "1" marks a right answer. */
class OptionImpl(
    override val id: Int,
    override val answer: String?,
    override val imageAnswer: QuestionImage?,
    override val isCorrect: Boolean,
) : Option {
    constructor(dto: AnswerDTO) : this(dto.id, dto.mcqAnswer, dto.imageAnswer, dto.correct == "1")
}
