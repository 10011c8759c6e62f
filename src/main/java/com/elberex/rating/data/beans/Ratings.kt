package com.elberex.rating.data.beans

import com.elberex.core.data.RatingsDto

/**
 * One rating of the company, as listed by the server.
 */
class Ratings(private val dto: RatingsDto) {
    val id: Int
        get() = dto.id

    val name: String?
        get() = dto.name
}
