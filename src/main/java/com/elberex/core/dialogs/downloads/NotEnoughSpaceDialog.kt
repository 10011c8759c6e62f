package com.elberex.core.dialogs.downloads

import android.content.Context
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The device has no room for the download: free space in the device storage or among the
 * downloaded materials.
 */
class NotEnoughSpaceDialog(
    private val onGoToStorage: () -> Unit,
    private val onGoToDownloads: (Boolean) -> Unit
) : Dialog() {
    override fun create(context: Context): android.app.Dialog = MaterialAlertDialogBuilder(context)
        .setTitle(R.string.common_downloads_no_free_space_on_device_title)
        .setMessage(R.string.common_downloads_no_free_space_on_device_hint)
        .setPositiveButton(R.string.common_downloads_go_to_storage_button) { _, _ -> onGoToStorage() }
        .setNegativeButton(R.string.common_downloads_delete_downloaded_title) { _, _ -> onGoToDownloads(true) }
        .setNeutralButton(R.string.common_close_button, null)
        .create()
}
