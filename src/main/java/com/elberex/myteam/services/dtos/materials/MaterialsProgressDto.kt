/*
 * Gson model that holds one non-null Int for each outcome key. The on_review property keeps the
 * snake_case key as its Kotlin name.
 */
package com.elberex.myteam.services.dtos.materials

import com.google.gson.annotations.SerializedName

class MaterialsProgressDto(
    @SerializedName("success")
    val success: Int,

    @SerializedName("fail")
    val fail: Int,

    @SerializedName("not_started")
    val notStarted: Int,

    @SerializedName("accepted")
    val accepted: Int,

    @SerializedName("declined")
    val declined: Int,

    @SerializedName("on_review")
    val on_review: Int,

    @SerializedName("assigned")
    val assigned: Int,
)
