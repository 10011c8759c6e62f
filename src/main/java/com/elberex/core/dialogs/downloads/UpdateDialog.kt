/*
 * Builds the dialog offered when a downloaded material has a newer version, and wires its update
 * and delete buttons to the callbacks passed in.
 */
package com.elberex.core.dialogs.downloads

import android.content.Context
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * A newer version of the downloaded material exists: download the update, or remove the download.
 */
class UpdateDialog(
    private val onUpdate: () -> Unit,
    private val onRemove: () -> Unit
) : Dialog() {
    /**
     * Positive runs onUpdate and negative runs onRemove; the close button has no listener and only
     * dismisses. The dialog is returned without being shown.
     */
    override fun create(context: Context): android.app.Dialog = MaterialAlertDialogBuilder(context)
        .setTitle(R.string.common_downloads_material_was_updated_title)
        .setMessage(R.string.common_downloads_material_was_updated_text)
        .setPositiveButton(R.string.common_update_button) { _, _ -> onUpdate() }
        .setNegativeButton(R.string.common_delete_button) { _, _ -> onRemove() }
        .setNeutralButton(R.string.common_close_button, null)
        .create()
}
