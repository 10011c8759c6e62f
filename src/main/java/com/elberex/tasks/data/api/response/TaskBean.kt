/*
 * Gson model of a task summary in answer lists; the rating flag and max points may be absent.
 */
package com.elberex.tasks.data.api.response

import com.google.gson.annotations.SerializedName

class TaskBean(
    @SerializedName("id") val id: Int,
    @SerializedName("category_id") val categoryId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("is_rating") val isRating: Int?,
    @SerializedName("max_points") val maxPoints: Int?
)
