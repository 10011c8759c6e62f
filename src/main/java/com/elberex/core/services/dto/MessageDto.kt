/*
 * Network model of one message: text, image, timestamps, like and comment counters, block state,
 * optional parent comment, admin info and tags; flags such as isNew and isLiked are integers.
 */
package com.elberex.core.services.dto

import com.elberex.common_api.data.network.ImageDto
import com.elberex.commonresources.data.api.ApiFile

class MessageDto(
    val id: Int,
    val order: Int,
    val text: String?,
    val title: String?,
    val isNew: Int,
    val activatedAt: Long,
    val imageWide: ImageDto?,
    val sendDate: Long,
    val allowCommenting: Int,
    val countLikes: Int,
    val isLiked: Int,
    val countComments: Int,
    val countNewComments: Int,
    val isCommented: Int,
    val isBlocked: Int,
    val unblockText: String,
    val parentComment: UserAnswerDto?,
    var adminName: String?,
    var adminAvatar: ApiFile?,
    val tags: List<MessageTagDto>?,
    val hasArticle: Int?,
    val articleContent: String?,
)
