/*
 * One comment with its author and, for an answer, the comment it answers.
 */
package com.elberex.core.services.dto

import com.elberex.common_api.data.network.FileDto

/**
 * One comment as the server sends it.
 */
class CommentDto(
    val id: Int,
    val text: String?,
    val user: User?,
    val sendTime: Int?,
    val createdAt: Int?,
    val isNew: Int?,
    val parentComment: UserAnswerDto?
) {
    /**
     * The comment's author; only id is required.
     */
    class User(
        val id: Int,
        val name: String?,
        val avatar: FileDto?,
        val type: String?
    )
}
