/*
 * Builds the dialog for a material that is still downloading, and wires its pause and delete
 * buttons to the callbacks passed in.
 */
package com.elberex.core.dialogs.downloads

import android.content.Context
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The material is downloading: pause it, or cancel and remove it.
 */
class DownloadingDialog(
    private val title: String,
    private val onPause: () -> Unit,
    private val onRemove: () -> Unit
) : Dialog() {
    /**
     * Positive runs onPause and negative runs onRemove; the close button has no listener, so it
     * only dismisses. create returns the dialog without showing it.
     */
    override fun create(context: Context): android.app.Dialog = MaterialAlertDialogBuilder(context)
        .setTitle(title)
        .setMessage(R.string.common_downloads_downloading_alert_text)
        .setPositiveButton(R.string.common_downloads_pause_button) { _, _ -> onPause() }
        .setNegativeButton(R.string.common_delete_button) { _, _ -> onRemove() }
        .setNeutralButton(R.string.common_close_button, null)
        .create()
}
