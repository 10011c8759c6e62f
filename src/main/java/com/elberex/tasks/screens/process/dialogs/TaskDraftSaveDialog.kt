/*
 * Builds a non-cancelable yes/no dialog about saving a draft. It reports the answer to the caller
 * as a Boolean through onSaveClick.
 */
package com.elberex.tasks.screens.process.dialogs

import android.content.Context

import com.elberex.common_utils.notification.Dialog
import com.elberex.tasks.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class TaskDraftSaveDialog(
    private val onSaveClick: (Boolean) -> Unit
) : Dialog() {

    override fun create(context: Context): android.app.Dialog {
        return MaterialAlertDialogBuilder(context)
            .setTitle(R.string.tasks_draft_save_draft)
            .setMessage(R.string.tasks_draft_available_time_frame)
            .setPositiveButton(R.string.common_yes_button) { dialog, _ ->
                onSaveClick.invoke(true)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.common_no_button) { dialog, _ ->
                onSaveClick.invoke(false)
                // Because setCancelable(false) blocks dismissal by back press and outside taps,
                // the dialog closes only through a button. Each answer reaches onSaveClick as true
                // for yes or false for no.
                dialog.dismiss()
            }
            .setCancelable(false)
            .create()
    }
}
