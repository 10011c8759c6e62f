/*
 * Builds an error dialog with retry and cancel buttons, and only retry reaches the caller, through
 * onRetryClick. There is no setCancelable call, so the builder's default cancel behaviour applies.
 */
package com.elberex.tasks.screens.process.dialogs

import android.content.Context

import com.elberex.common_utils.notification.Dialog
import com.elberex.tasks.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class TaskUploadError(private val onRetryClick: () -> Unit) : Dialog() {
    override fun create(context: Context): android.app.Dialog =
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.common_error_alert_title)
            .setMessage(R.string.task_internet_connection_error_text)
            .setPositiveButton(R.string.common_try_again_text) { dialog, _ ->
                dialog.dismiss()
                // Dismissal comes before the callback. The cancel button and any other cancel
                // route invoke nothing.
                onRetryClick.invoke()
            }
            .setNegativeButton(R.string.common_cancel_button) { dialog, _ ->
                dialog.dismiss()
            }.create()
}
