/*
 * A non-cancelable connection-error alert with a single retry button.
 */
package com.elberex.update_common.dialog

import android.content.Context
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Shown when the update link can't be loaded; the button runs retry.
 */
class UpdateErrorDialog(private val retry: () -> Unit) : Dialog() {

    /**
     * Cancelling is off, so the retry button is the only way out. It calls retry, and the button
     * click also closes the dialog.
     */
    override fun create(context: Context): android.app.Dialog {
        return MaterialAlertDialogBuilder(context)
            .setMessage(R.string.common_internet_connect_error_alert_text)
            .setPositiveButton(R.string.common_try_again_text) { _, _ -> retry() }
            .setCancelable(false)
            .create()
    }
}
