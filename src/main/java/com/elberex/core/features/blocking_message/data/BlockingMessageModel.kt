/*
 * Holds one blocking message for display, with sendDate in seconds.
 */
package com.elberex.core.features.blocking_message.data

import com.elberex.common_api.data.model.ImageModel

class BlockingMessageModel(
    val id: Int,

    val text: String,

    val sendDate: Int,

    val image: ImageModel?,

    val unblockText: String,

    val isNew: Boolean,
)
