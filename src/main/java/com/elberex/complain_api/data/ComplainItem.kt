/*
 * Identifies one complained-about message by its type string and id.
 */
package com.elberex.complain_api.data

data class ComplainItem(
    val messageType: String,
    val messageId: Int
)
