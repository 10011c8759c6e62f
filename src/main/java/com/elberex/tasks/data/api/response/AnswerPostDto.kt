/*
 * Request body for one field's answer. Only `id` is required; the other members default to null,
 * so callers fill just the ones the field uses.
 */
package com.elberex.tasks.data.api.response

import com.google.gson.annotations.SerializedName

class AnswerPostDto(
    @SerializedName("id") val id: Int,
    @SerializedName("value") val value: String? = null,
    @SerializedName("file_size") val fileSize: Long? = null,
    @SerializedName("option_ids") val optionIds: List<Int>? = null,
    @SerializedName("comment") val comment: String? = null,
    @SerializedName("time") val time: Long? = null,
    @SerializedName("location") val geolocation: LocationPostDto? = null
)
