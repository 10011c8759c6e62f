package com.elberex.core.services.dto

import com.elberex.commonresources.data.api.ApiFile

/**
 * A badge as the server sends it; an awarded one carries its assignment and award date.
 */
class RewardDto(
    val id: Int = 0,
    val badgeId: Int = 0,
    val assignmentId: Int = 0,
    val name: String = "",
    val description: String? = null,
    val comment: String? = null,
    val icon: ApiFile? = null,
    val scores: Int = 0,
    val order: Long? = null,
    val updatedAt: Long? = null,
    val awardDate: Long = 0,
    val isNew: Int = 0,
    val canReject: Int = 0,
    val categoryId: Int = 0,
    val isLimited: Int = 0,
    val remainCount: Int = 0,
    val assignerType: String? = null,
    val assignerName: String? = null,
    val assignerAvatar: ApiFile? = null,
    val isAvailable: Int? = 1
)
