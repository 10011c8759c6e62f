/*
 * Copies text to the system clipboard as plain text labelled "Comment", calling successCallback
 * only when a ClipboardManager is available; otherwise nothing happens and no error is raised.
 */
package com.elberex.core.services

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

class CopyService {
    companion object {
        private const val NAME_COMMENT = "Comment"

        fun copy(
            context: Context, text: String, successCallback: () -> Unit = {}
        ) {
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            val clipData = ClipData.newPlainText(NAME_COMMENT, text)
            cm?.let { manager ->
                manager.setPrimaryClip(clipData)
                successCallback()
            }
        }
    }
}
