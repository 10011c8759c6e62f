/*
 * Gson model that maps each status key (accepted, on_review, declined, not_started and refinement)
 * to its own nullable StatusDto.
 */
package com.elberex.myteam.services.dtos.materials

import com.google.gson.annotations.SerializedName

class StatusesDto(
    @SerializedName("accepted")
    val accepted: StatusDto?,

    @SerializedName("on_review")
    val onReview: StatusDto?,

    @SerializedName("declined")
    val declined: StatusDto?,

    @SerializedName("not_started")
    val notStarted: StatusDto?,

    @SerializedName("refinement")
    val refinement: StatusDto?
)
