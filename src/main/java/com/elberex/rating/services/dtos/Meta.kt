package com.elberex.rating.services.dtos

/**
 * Where a page of a rating lies: the index of its first row and how many rows the rating has.
 */
class Meta(
    val offset: Int = 0,
    val limit: Int = 0,
    val total: Int = 0
)
