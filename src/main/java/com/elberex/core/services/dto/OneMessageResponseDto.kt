package com.elberex.core.services.dto

/**
 * The answer to a request about one message (fetch, like, unlike, unblock): the message as the
 * server holds it afterwards.
 */
class OneMessageResponseDto(
    val message: MessageDto
)
