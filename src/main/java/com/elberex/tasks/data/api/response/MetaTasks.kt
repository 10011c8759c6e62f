/*
 * Gson model of list metadata: a numeric new-items flag and optional pagination.
 */
package com.elberex.tasks.data.api.response

import com.elberex.common_api.data.network.PaginationDto
import com.google.gson.annotations.SerializedName

class MetaTasks(
    @SerializedName("has_new") val hasNew: Int,
    @SerializedName("pagination") val pagination: PaginationDto?
) {

    /**
     * Gives a zero flag and an all-zero pagination when no server data exists.
     */
    constructor() : this(0, PaginationDto(0, 0, 0, 0))

    /**
     * Null when `pagination` is missing.
     */
    fun nextPage() = pagination?.nextPage()
}
