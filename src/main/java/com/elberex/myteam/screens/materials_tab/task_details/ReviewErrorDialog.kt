/*
 * Builds an alert shown when a review fails, with its title and message chosen by errorCode. The
 * dialog has one cancel button, which runs action.
 */
package com.elberex.myteam.screens.materials_tab.task_details

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.elberex.common_utils.notification.Dialog
import com.elberex.myteam.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ReviewErrorDialog(
    val errorCode: Int,
    private val action: () -> Unit,
) : Dialog() {

    override fun create(context: Context): AlertDialog {
        val builder = MaterialAlertDialogBuilder(context)
        // Only 13006 and 13007 set any text. Any other code yields a dialog with just the cancel
        // button.
        when (errorCode) {
            13006 -> {
                builder.setTitle(R.string.common_there_error_text)
                builder.setMessage(R.string.myteam_tasks_error_task_сhecked_unavailable_text)
            }
            13007 -> {
                builder.setTitle(R.string.myteam_tasks_error_task_unavailable_title_text)
                builder.setMessage(R.string.myteam_tasks_error_task_сhecked_text)
            }
        }
        // With setCancelable(false), back or an outside tap cannot close the dialog, so action
        // runs only through the button.
        return builder
            .setNegativeButton(R.string.common_cancel_btn) { _, _ -> action() }
            .setCancelable(false)
            .create()
    }
}
