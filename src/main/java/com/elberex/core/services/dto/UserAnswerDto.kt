package com.elberex.core.services.dto

/**
 * The comment a comment answers, as much of it as is shown above the answer.
 */
class UserAnswerDto(
    val id: Int,
    val text: String?,
    val type: String?,
    val username: String?
)
