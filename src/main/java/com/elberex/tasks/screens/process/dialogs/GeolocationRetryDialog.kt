package com.elberex.tasks.screens.process.dialogs

import android.content.Context
import com.elberex.common_utils.notification.Dialog
import com.elberex.tasks.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class GeolocationRetryDialog(
    private val required: Boolean,
    private val onRetryClick: () -> Unit,
    private val onBackClick: () -> Unit,
) : Dialog() {

    override fun create(context: Context): android.app.Dialog {
        var retried = false
        return MaterialAlertDialogBuilder(context)
            .setTitle(R.string.common_we_cant_find_your_geoposition_text)
            .setMessage(R.string.tasks_check_your_smartphone_settings_text)
            .setPositiveButton(R.string.tasks_try_once_again_btn) { dialog, _ ->
                retried = true
                onRetryClick()
                // Cancel still triggers the dismiss listener; the flag keeps onBackClick from
                // running after a retry.
                dialog.cancel()
            }
            .setCancelable(!required)
            .setNegativeButton(
                if (required) R.string.tasks_go_out_of_task_btn else R.string.tasks_back_to_task_execution_btn
            ) { dialog, _ ->
                dialog.dismiss()
            }
            .setOnDismissListener {
                // Runs on every close but a retry, including back-press when not required, not only
                // after the negative button.
                if (!retried) onBackClick()
            }.create()
    }
}
