package com.elberex.tasks.data.api.response

import com.squareup.moshi.Json

/**
 * Task summary; isRating is an Int flag and maxPoints may be absent.
 */
class TaskBean(
    @Json(name = "id") val id: Int,
    @Json(name = "category_id") val categoryId: Int,
    @Json(name = "name") val name: String,
    @Json(name = "is_rating") val isRating: Int?,
    @Json(name = "max_points") val maxPoints: Int?
)
