/*
 * Builds an alert showing the internet connection error text. Its single positive button runs the
 * retry callback supplied by the caller, and the alert cannot be cancelled.
 */
package com.elberex.authorization.dialogs

import android.content.Context
import com.elberex.authorization.R
import com.elberex.common_utils.notification.Dialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class GetConfigErrorDialog(
    private val retry: () -> Unit
) : Dialog() {

    override fun create(context: Context): android.app.Dialog = MaterialAlertDialogBuilder(context)
        .setMessage(R.string.common_internet_connect_error_alert_text)
        .setPositiveButton(R.string.auth_alert_msg_try_again) { _, _ ->
            retry.invoke()
        }
        .setCancelable(false)
        .create()
}
