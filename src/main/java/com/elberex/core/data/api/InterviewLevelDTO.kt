package com.elberex.core.data.api

class InterviewLevelDTO(
    val id: Int?,
    val name: String?,
    val order: Int?,
    val updatedAt: Long?
)
