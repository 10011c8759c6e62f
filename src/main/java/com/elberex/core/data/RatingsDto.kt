/*
 * One rating from the ratings answer: its id and optional name.
 */
package com.elberex.core.data

class RatingsDto(
    val id: Int,
    val name: String?
)
