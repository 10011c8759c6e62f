/*
 * Builds a cancelable dialog that asks whether to delete all drafts, and connects its positive
 * button to the caller's onDeleteAndRestartClick. The sibling dialogs end with create, but this
 * one returns the dialog produced by showWithCustomizeButtons.
 */
package com.elberex.tasks.screens.process.dialogs

import android.content.Context

import com.elberex.common_utils.notification.Dialog
import com.elberex.core.showWithCustomizeButtons
import com.elberex.tasks.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class TaskDraftDeleteAllDialog(
    private val onDeleteAndRestartClick: () -> Unit
) : Dialog() {

    override fun create(context: Context): android.app.Dialog {
        val builder = MaterialAlertDialogBuilder(context)
            .setTitle(R.string.tasks_draft_delete_all_draft_question_text)
            .setMessage(R.string.tasks_draft_overlimit_text)
            .setCancelable(true)
            .setPositiveButton(R.string.tasks_draft_delete_and_start_again_btn) { dialog, _ ->
                dialog.dismiss()
                // Dismissal is requested before the callback runs. Cancel and a cancel by back
                // press only dismiss, and neither reaches the caller.
                onDeleteAndRestartClick.invoke()
            }
            .setNegativeButton(R.string.common_cancel_btn) { dialog, _ ->
                dialog.dismiss()
            }
        // The builder is passed to showWithCustomizeButtons with R.color.wrong, and the dialog
        // that call returns is what create returns.
        return builder.showWithCustomizeButtons(R.color.wrong)
    }
}
