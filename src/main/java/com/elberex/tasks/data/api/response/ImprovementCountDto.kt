package com.elberex.tasks.data.api.response

import com.squareup.moshi.Json

/**
 * Count may be absent, so callers must handle null.
 */
class ImprovementCountDto(
    @Json(name = "count") val count: Int?
)
