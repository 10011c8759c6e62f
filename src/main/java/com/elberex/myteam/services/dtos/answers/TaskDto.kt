/*
 * Carries a task's fields as received. Every field is non-null, and yes/no flags such as
 * isRequiredSendingGeolocation are typed Int, not Boolean.
 */
package com.elberex.myteam.services.dtos.answers

import com.elberex.common_api.data.network.ImageDto

class TaskDto(
    val id: Int,
    val categoryId: Int,
    val order: Int,
    val name: String,
    val anwersLimitType: String,
    val isAnswersLimitTypeReached: Int,
    val answersCount: Int,
    val answersLimit: Int,
    val isRequiredSendingGeolocation: Int,
    val image: ImageDto,
    val description: String
)
