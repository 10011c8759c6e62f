package com.elberex.discover.data.dto.post

/**
 * One like change: like is 1 to like the material and 0 to take the like back.
 */
class DiscoverLikeDTO(
    val id: Int,
    val like: Int
)
