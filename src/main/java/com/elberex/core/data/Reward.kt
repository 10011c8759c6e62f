/*
 * Models one reward, built either from a RewardDto plus a category name or as an empty default
 * that callers then fill in through its mutable properties. The DTO constructor turns integer
 * flags into booleans, prefers the badge id over the record id, and derives the awarded state from
 * the assignment id and award date. The class is Serializable, so an instance can pass through
 * Java serialization.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.services.dto.RewardDto
import com.elberex.core.toBoolean
import java.io.Serializable

class Reward(
    var id: Int = 0,
    var assignmentId: Int? = 0,
    var name: String,
    var description: String = "",
    var comment: String? = "",
    var icon: ApiFile? = ApiFile("", 0),
    var scores: Int = 0,
    var order: Long?=0,
    var updatedAt: Long?=0,
    var isAwarded: Boolean,
    var awardDate: Long? = 0,
    var isNew: Boolean = false,
    var canReject: Boolean = false,
    var categoryId: Int = 0,
    var categoryName: String? = "",
    var hideCategory: Boolean = false,
    val isLimited: Boolean,
    var remainCount: Int,
    var assignerType: String?,
    val assignerName: String?,
    val assignerAvatar: ApiFile?,
    val isAvailable: Boolean,
) : Serializable {
    /**
     * Integer action codes, with revoke as the only negative value; no member of this class reads
     * them.
     */
    companion object {
        const val details: Int = 0
        const val revoke: Int = -1
        const val award: Int = 1
        const val fine: Int = 2

        /**
         * Assigner type strings with the same values that UserTypes uses for the admin and manager
         * roles.
         */
        const val TYPE_ADMIN = "admin"
        const val TYPE_MANAGER = "manager"
    }

    /**
     * The badge id wins when it is positive: badgeId 7 with id 3 gives 7, and badgeId 0 gives 3.
     * isAwarded needs both assignmentId and awardDate above zero, so assignmentId 5 with awardDate
     * 0 is not awarded. isNew, canReject and isLimited are true only for the value 1, so 2 yields
     * false. A null description or assignerType becomes an empty string, and hideCategory keeps
     * its default of false.
     */
    constructor(dto: RewardDto, categoryName: String?) : this(
        id = if (dto.badgeId > 0) dto.badgeId else dto.id,
        assignmentId = dto.assignmentId,
        name = dto.name,
        description = dto.description ?: "",
        comment = dto.comment,
        icon = dto.icon,
        scores = dto.scores,
        order = dto.order,
        updatedAt = dto.updatedAt,
        isAwarded = dto.assignmentId > 0 && dto.awardDate > 0,
        awardDate = dto.awardDate,
        isNew = dto.isNew == 1,
        canReject = dto.canReject == 1,
        categoryId = dto.categoryId,
        categoryName = categoryName,
        isLimited = dto.isLimited == 1,
        remainCount = dto.remainCount,
        assignerType = dto.assignerType ?: "",
        assignerName = dto.assignerName,
        assignerAvatar = dto.assignerAvatar,
        isAvailable = dto.isAvailable.toBoolean(),
    )

    /**
     * Empty reward that is not awarded, not limited and has none remaining, yet isAvailable is
     * true and icon is a placeholder ApiFile rather than null.
     */
    constructor() : this(
        id = 0,
        assignmentId = 0,
        name = "",
        description = "",
        comment = "",
        icon = ApiFile("", 0),
        scores = 0,
        order = 0,
        updatedAt = 0,
        isAwarded = false,
        awardDate = 0,
        isNew = false,
        canReject = false,
        categoryId = 0,
        categoryName = "",
        hideCategory = false,
        isLimited = false,
        remainCount = 0,
        assignerType = "",
        assignerName = null,
        assignerAvatar = null,
        isAvailable = true
    )
}
