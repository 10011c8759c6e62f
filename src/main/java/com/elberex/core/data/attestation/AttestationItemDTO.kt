package com.elberex.core.data.attestation

import com.elberex.core.data.beans.Download
import com.elberex.core.data.common.CustomTestSettings

/**
 * A test or an interview as the server sends it. Flags come as 0/1; the time limit is in minutes.
 * The level id is set by the sync from the level that holds the item.
 */
class AttestationItemDTO(
    val id: Int?,
    val name: String?,
    val description: String?,
    val download: Download?,
    val order: Int?,
    val turnsCount: Int?,
    val timeLimit: Int?,
    val isNew: Int?,
    var updatedAt: Long?,
    val questions: List<QuestionDTO>?,
    var levelId: Int?,
    val scores: Int?,
    val isChecked: Boolean?,
    val isRating: Int?,
    val customSettings: CustomTestSettings?,
    val openQuestionMaxScore: Int?,
    val isFavorite: Int?,
)
