/*
 * Message tags page with meta; both fields nullable.
 */
package com.elberex.core.services.dto

import com.elberex.common_api.data.network.MetaDto

class MessagesTagsResponseDto(
    val tags: List<MessageTagDto>?,
    val meta: MetaDto?
)
