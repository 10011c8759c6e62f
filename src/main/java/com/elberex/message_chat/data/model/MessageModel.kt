/*
 * Holds one chat message ready for display: its text, image, like and comment counters, article,
 * author and tags. The nested classes group the related fields.
 */
package com.elberex.message_chat.data.model

import com.elberex.common_api.data.model.ImageModel
import com.elberex.core.view.adapters.tags.data.TagModel

data class MessageModel(
    val id: Int,
    val text: String,
    val sendDate: Int,
    val image: ImageModel?,
    val isNew: Boolean,
    val likes: Likes,
    val comments: Comments?,
    val article: Article?,
    val user: User,
    val tags: List<TagModel>,
) {
    data class Likes(val isLiked: Boolean, val likeCount: Int)
    data class Comments(val isCommented: Boolean, val commentCount: Int, val newCommentCount: Int)
    data class Article(val text: String)
    data class User(val name: String, val image: ImageModel?)
}
