package com.elberex.myteam.services.dtos.material_details

import com.elberex.commonresources.data.api.Image

/**
 * A team member's row of one material: who, the personal deadline (seconds, 0 when none) and the
 * progress in it.
 */
class UserDto(
    val id: Int,
    val name: String,
    val image: Image?,
    val order: Int,
    val deadlineAt: Long,
    val progress: UserProgressDto?
)

/** The progress of one user in a material; the typed part follows the material type. */
class UserProgressDto(
    val status: String?,
    val percent: Int?,
    val endTime: Long?,
    val test: UserTestProgressDto?,
    val interview: UserInterviewProgressDto?,
    val event: UserEventProgressDto?
)

/** A user's test attempts: current of allowed, checked flags (0/1), completion (seconds), result. */
class UserTestProgressDto(
    val currentTurn: Int,
    val turnsCount: Int,
    val isChecked: Int,
    val isChecking: Int,
    val completeDate: Long,
    val percent: Float
)

/** A user's survey: when completed (seconds) and how many questions were answered. */
class UserInterviewProgressDto(
    val completeDate: Long,
    val questions: Int
)

/** A user's event participation status. */
class UserEventProgressDto(
    val userStatus: Int
)

/** The employee row of a material's details, as the converter validates it. */
typealias MaterialDetailsEmployeeDto = UserDto
