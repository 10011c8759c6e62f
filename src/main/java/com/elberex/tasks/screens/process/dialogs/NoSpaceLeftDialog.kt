/*
 * Builds a cancellable alert with the draft video memory limit title and message.
 */
package com.elberex.tasks.screens.process.dialogs

import android.content.Context
import com.elberex.common_utils.notification.Dialog
import com.elberex.tasks.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class NoSpaceLeftDialog : Dialog() {
    /**
     * The single button only dismisses the dialog and triggers no other action.
     */
    override fun create(context: Context): android.app.Dialog {
        return MaterialAlertDialogBuilder(context)
            .setTitle(R.string.tasks_draft_video_memory_limit)
            .setMessage(R.string.tasks_draft_video_memory_limit_full_message)
            .setPositiveButton(
                R.string.tasks_draft_video_memory_limit_ok_btn
            ) { di, _ ->
                di?.dismiss()
            }
            .setCancelable(true)
            .create()
    }

}
