/*
 * A cancelable alert titled with the task name: its delete button reports a confirmation through
 * the callback, and its cancel button only closes it.
 */
package com.elberex.tasks.dialogs

import android.content.Context
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.showWithCustomizeButtons
import com.elberex.tasks.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Confirms deleting a task stored for offline work; [onResult] runs with true only from the
 * positive button.
 */
internal class DeleteTaskDialog(
    private val taskName: String,
    private val onResult: (Boolean) -> Unit
) : Dialog() {

    /**
     * Cancel and back press close the dialog without calling onResult, so the caller hears nothing
     * on a refusal.
     */
    override fun create(context: Context): android.app.Dialog {
        val builder = MaterialAlertDialogBuilder(context)
            .setTitle(taskName)
            .setMessage(R.string.tasks_delete_task_question_text)
            .setCancelable(true)
            .setPositiveButton(R.string.tasks_delete_task_btn) { dialog, _ ->
                dialog.dismiss()
                onResult.invoke(true)
            }
            .setNegativeButton(R.string.common_cancel_btn) { dialog, _ ->
                dialog.dismiss()
            }
        // The builder and the wrong color resource go to showWithCustomizeButtons, which yields
        // the dialog returned here.
        return builder.showWithCustomizeButtons(R.color.wrong)
    }
}
