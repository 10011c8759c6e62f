/*
 * Builds a non-cancelable dialog, titled with the no-internet-connection string, that offers to
 * save and exit or to stay. Only the save button reaches the caller, through onSaveClick, and the
 * stay button only dismisses.
 */
package com.elberex.tasks.screens.process.dialogs

import android.content.Context

import com.elberex.common_utils.notification.Dialog
import com.elberex.tasks.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class TaskDraftOfflineSaveDialog(
    private val onSaveClick: () -> Unit
) : Dialog() {

    override fun create(context: Context): android.app.Dialog {
        return MaterialAlertDialogBuilder(context)
            .setTitle(R.string.tasks_no_internet_connection_text)
            .setMessage(R.string.tasks_draft_save_draft)
            .setPositiveButton(R.string.tasks_save_and_exit_button) { dialog, _ ->
                onSaveClick.invoke()
                // This callback runs before dismiss, which is the reverse of the delete-all
                // dialog, so the dialog is still open while onSaveClick executes.
                dialog.dismiss()
            }
            .setNegativeButton(R.string.tasks_save_draft_stay_btn) { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .create()
    }
}
