package com.elberex.core.dialogs.downloads

import android.content.Context
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Warns that the download goes over the cellular network; the download starts only when the user
 * agrees.
 */
class NetworkWarningDialog(private val onDownload: () -> Unit) : Dialog() {
    override fun create(context: Context): android.app.Dialog = MaterialAlertDialogBuilder(context)
        .setMessage(R.string.common_downloads_to_download_d_better_use_wifi_hint)
        .setPositiveButton(R.string.common_download_via_cellular_button) { _, _ -> onDownload() }
        .setNegativeButton(R.string.common_close_button, null)
        .create()
}
