/*
 * Builds the dialog for a material waiting in the download queue, and wires its buttons to
 * onDownloadFirst and onRemove.
 */
package com.elberex.core.dialogs.downloads

import android.content.Context
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The material waits in the download queue: download it first, or take it out of the queue.
 */
class QueueDialog(
    private val title: String,
    private val onDownloadFirst: () -> Unit,
    private val onRemove: () -> Unit
) : Dialog() {
    /**
     * Positive moves the material to the front through onDownloadFirst, and negative runs
     * onRemove. The neutral close button has no listener, so it only dismisses, and create does
     * not show the dialog.
     */
    override fun create(context: Context): android.app.Dialog = MaterialAlertDialogBuilder(context)
        .setTitle(title)
        .setMessage(R.string.common_material_in_download_queue_hint)
        .setPositiveButton(R.string.common_download_this_first_button) { _, _ -> onDownloadFirst() }
        .setNegativeButton(R.string.common_donot_download_this_material_button) { _, _ -> onRemove() }
        .setNeutralButton(R.string.common_close_button, null)
        .create()
}
