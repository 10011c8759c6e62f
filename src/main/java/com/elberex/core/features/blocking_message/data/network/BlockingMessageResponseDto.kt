/*
 * Wraps the single message the unblock call returns.
 */
package com.elberex.core.features.blocking_message.data.network

class BlockingMessageResponseDto(
    val message: BlockingMessageDto
)
