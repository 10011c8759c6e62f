/*
 * Carries a message as the server sends it, with flags as integers and times that
 * BlockingMessageTable multiplies by 1000.
 */
package com.elberex.core.features.blocking_message.data.network

import com.elberex.common_api.data.network.ImageDto

class BlockingMessageDto(
    val id: Int,
    val order: Int,
    val text: String?,
    val title: String?,
    val isNew: Int,
    val activatedAt: Long,
    val imageWide: ImageDto?,
    val sendDate: Long,
    val isBlocked: Int,
    val unblockText: String
)
