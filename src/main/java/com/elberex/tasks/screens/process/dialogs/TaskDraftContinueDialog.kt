/*
 * Asks whether to continue an existing draft or to delete it and start again. The dialog cannot be
 * cancelled, so it closes only through one of its two buttons, and each button runs its own
 * callback.
 */
package com.elberex.tasks.screens.process.dialogs

import android.content.Context
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.showWithCustomizeButtons
import com.elberex.tasks.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class TaskDraftContinueDialog(
    private val onContinueClick: () -> Unit,
    private val onDeleteAndRestartClick: () -> Unit,
) : Dialog() {

    override fun create(context: Context): android.app.Dialog {
        // The built dialog is passed to showWithCustomizeButtons with R.color.wrong as its last
        // argument, and whatever that returns is what create returns.
        return MaterialAlertDialogBuilder(context)
            .setTitle(R.string.tasks_draft_continue)
            .setMessage(R.string.tasks_draft_all_previously_draft_delete_text)
            .setPositiveButton(R.string.common_continue_button) { dialogInterface, _ ->
                dialogInterface.dismiss()
                // Each button dismisses the dialog before it runs its callback.
                onContinueClick()
            }
            .setNegativeButton(R.string.tasks_draft_delete_and_start_again_btn) { dialogInterface, _ ->
                dialogInterface.dismiss()
                onDeleteAndRestartClick()
            }
            .setCancelable(false)
            .showWithCustomizeButtons(null, R.color.wrong)
    }

}
