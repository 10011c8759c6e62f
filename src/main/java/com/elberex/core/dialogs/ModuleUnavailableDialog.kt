/*
 * Builds a Material alert dialog saying a module is unavailable. Pressing OK and cancelling both
 * dismiss it and then start a RestartIntent, so every way out leads to the same launch.
 */
package com.elberex.core.dialogs

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.elberex.common_utils.notification.Dialog
import com.elberex.core.R
import com.elberex.core.app.RestartIntent
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ModuleUnavailableDialog : Dialog() {
    override fun create(context: Context): android.app.Dialog {
        return MaterialAlertDialogBuilder(context)
            .setTitle(R.string.common_restart_settings_change_alert_title)
            .setMessage(R.string.common_module_unavailable_1006_error)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                context.startActivity(RestartIntent())
            }.setOnCancelListener { dialog ->
                dialog.dismiss()
                // A cancel gesture such as the back key takes the same route as OK, so the dialog
                // cannot be closed without launching RestartIntent.
                context.startActivity(RestartIntent())
            }.create()
    }
}
