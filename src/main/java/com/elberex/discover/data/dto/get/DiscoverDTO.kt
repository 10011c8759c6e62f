package com.elberex.discover.data.dto.get

import com.elberex.commonresources.data.api.Image

/**
 * One material of the video channel as the server sends it; flags are numbers (1 = true).
 */
class DiscoverDTO(
    val id: Int = 0,
    val categoryId: Int = 0,
    val name: String? = null,
    val description: String? = null,
    val image: Image? = null,
    val duration: Int? = null,
    val updatedAt: Long = 0,
    val order: Int = 0,
    val video: Video? = null,
    val tags: ArrayList<String>? = null,
    val likes: Int = 0,
    val isLiked: Int = 0,
    val views: Int = 0,
    val isViewed: Int = 0,
    val isNew: Int = 0,
    val isFavorite: Int = 0,
    val isCommented: Int = 0,
    val allowCommenting: Int = 0,
    val countComments: Int = 0,
    val countNewComments: Int = 0
)
