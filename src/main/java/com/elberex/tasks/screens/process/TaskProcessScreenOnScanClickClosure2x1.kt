/*
 * Maps a throwable to a message resource: a SecurityException gives the permissions-required text,
 * and any other throwable gives the generic error text.
 */
package com.elberex.tasks.screens.process

import com.elberex.common_utils.notification.Message
import com.elberex.tasks.R

internal object TaskProcessScreenOnScanClickClosure2x1 : (Throwable) -> Message {
    override fun invoke(it: Throwable): Message {
        return when (it) {
            is SecurityException -> Message.Resource(R.string.common_permissions_required_text)
            else -> Message.Resource(R.string.common_there_error_text)
        }
    }
}
