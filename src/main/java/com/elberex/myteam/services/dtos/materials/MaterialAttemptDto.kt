package com.elberex.myteam.services.dtos.materials

import com.google.gson.annotations.SerializedName

/**
 * Gson DTO for one attempt at a material. answerDate is read from the "answer_date" key, while
 * answerReviewDate is a String.
 */
class MaterialAttemptDto(
    @SerializedName("id")
    val id: Int?,

    @SerializedName("task_id")
    val taskId: Int?,

    @SerializedName("task_name")
    val taskName: String?,

    @SerializedName("status")
    val status: String?,

    @SerializedName("comment")
    val comment: String?,

    @SerializedName("checked_by_user_id")
    val checkedBy: Int?,

    @SerializedName("answer_date")
    val answerDate: Int?,

    @SerializedName("answer_review_date")
    val answerReviewDate: String?,

    @SerializedName("user")
    val user: UserDto?
)
