package com.elberex.tasks.data.api.response

import com.squareup.moshi.Json

/**
 * Outgoing field answer; only id is required, nulls leave the other keys unset.
 */
class AnswerPostDto(
    @Json(name = "id") val id: Int,
    @Json(name = "value") val value: String? = null,
    @Json(name = "file_size") val fileSize: Long? = null,
    @Json(name = "option_ids") val optionIds: List<Int>? = null,
    @Json(name = "comment") val comment: String? = null,
    @Json(name = "time") val time: Long? = null,
    @Json(name = "location") val geolocation: LocationPostDto? = null
)
