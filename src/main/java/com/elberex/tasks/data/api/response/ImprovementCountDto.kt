/*
 * Gson model for an improvement count, which may be absent.
 */
package com.elberex.tasks.data.api.response

import com.google.gson.annotations.SerializedName

class ImprovementCountDto(
    @SerializedName("count") val count: Int?
)
