/*
 * Message page with meta; either may be null.
 */
package com.elberex.core.services.dto

import com.elberex.common_api.data.network.MetaDto

class MessagesResponseDto(
    val messages: List<MessageDto>?,
    val meta: MetaDto?
)
