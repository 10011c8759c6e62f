/*
 * Supplies a Dialog whose create builds a Material alert with OK and Cancel buttons that pass true
 * or false to the given callback.
 */
package com.elberex.deeplink.dialog

import android.content.Context
import com.elberex.common_utils.notification.Dialog
import com.elberex.deeplink.R
import com.elberex.deeplink_api.dialog.ChangeCompanyDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class ChangeCompanyDialogProvider : ChangeCompanyDialog {
    override fun invoke(func: (Boolean) -> Unit): Dialog = object : Dialog() {
        // Not cancelable, so back presses and outside taps cannot close it without a button.
        override fun create(context: Context): android.app.Dialog =
            MaterialAlertDialogBuilder(context)
                .setMessage(R.string.common_want_to_logout_deeplink_hint_text)
                .setPositiveButton(R.string.common_ok_text_caps) { _, _ -> func(true) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> func(false) }
                .setCancelable(false)
                .create()
    }
}
