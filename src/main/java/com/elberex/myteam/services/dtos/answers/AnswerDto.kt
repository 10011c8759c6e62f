package com.elberex.myteam.services.dtos.answers

/**
 * One answer option of a question; answer is a text or an image (AnswerDeserializer).
 */
class AnswerDto(
    val id: Int,
    val answer: Option?,
    val isUserAnswer: Boolean
)
