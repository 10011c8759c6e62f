/*
 * Comments list with offset-based meta, plus type strings for programs and tracks.
 */
package com.elberex.core.services.dto

import com.elberex.core.services.MetaOffsetDto

class CommentsResponseDto(
        val comments: List<CommentDto>,
        val meta: MetaOffsetDto
) {

    companion object {
        const val TypeProgram = "learning_program"
        const val TypeTrack = "learning_track"
    }
}
