/*
 * Builds the dialog for a paused download, and wires its resume and delete buttons to the
 * callbacks passed in.
 */
package com.elberex.core.dialogs.downloads

import android.content.Context
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The download is paused: resume it, or remove it.
 */
class PauseDialog(
    private val title: String,
    private val onResume: () -> Unit,
    private val onRemove: () -> Unit
) : Dialog() {
    /**
     * Positive runs onResume and negative runs onRemove; the neutral close button has no listener,
     * so it only dismisses. The dialog is returned without being shown.
     */
    override fun create(context: Context): android.app.Dialog = MaterialAlertDialogBuilder(context)
        .setTitle(title)
        .setMessage(R.string.common_downloads_on_pause_text)
        .setPositiveButton(R.string.common_downloads_resume_button) { _, _ -> onResume() }
        .setNegativeButton(R.string.common_delete_button) { _, _ -> onRemove() }
        .setNeutralButton(R.string.common_close_button, null)
        .create()
}
