/*
 * Builds the dialog shown when the server cannot be reached, with buttons to retry, to contact
 * support and to go back. Each button dismisses the dialog and then fires its own callback. The
 * isRequired flag sets both the label of the back button and whether the dialog can be cancelled.
 */
package com.elberex.tasks.screens.process.dialogs

import android.content.Context

import com.elberex.common_utils.notification.Dialog
import com.elberex.tasks.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class TaskNoConnectionDialog(
    private val isRequired: Boolean,
    private val onRetryClick: () -> Unit,
    private val onSupportClick: () -> Unit,
    private val onBackClick: () -> Unit
) : Dialog() {

    override fun create(context: Context): android.app.Dialog {
        // With isRequired = true, the back button uses the go-out-of-task label and the dialog is
        // non-cancelable. With false, it uses the back-to-task-execution label and the user can
        // cancel.
        val backButtonText = if (isRequired) R.string.tasks_go_out_of_task_btn
        else R.string.tasks_back_to_task_execution_btn

        return MaterialAlertDialogBuilder(context)
            .setTitle(R.string.tasks_no_server_connection_text)
            .setMessage(R.string.tasks_ask_support_or_try_again_text)
            .setPositiveButton(R.string.tasks_try_once_again_btn) { dialog, _ ->
                dialog.dismiss()
                onRetryClick.invoke()
            }
            .setNegativeButton(R.string.tasks_ask_support_btn) { dialog, _ ->
                dialog.dismiss()
                onSupportClick.invoke()
            }
            .setNeutralButton(backButtonText) { dialog, _ ->
                dialog.dismiss()
                onBackClick.invoke()
            }
            .setCancelable(!isRequired)
            .create()
    }
}
