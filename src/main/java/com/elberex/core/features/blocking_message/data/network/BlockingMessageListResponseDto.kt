/*
 * Holds one page of messages with its paging metadata, and either part may be null.
 */
package com.elberex.core.features.blocking_message.data.network

import com.elberex.common_api.data.network.MetaDto

class BlockingMessageListResponseDto(
    val messages: List<BlockingMessageDto>?,
    val meta: MetaDto?
) {
    companion object {
        const val TypeBlocked = "block"
    }
}
