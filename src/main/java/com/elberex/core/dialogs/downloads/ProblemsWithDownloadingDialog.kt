/*
 * Builds the dialog for a failed download, and wires its retry, support and delete buttons to
 * three callbacks.
 */
package com.elberex.core.dialogs.downloads

import android.content.Context
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The download failed: try again, write to support, or remove the download.
 */
class ProblemsWithDownloadingDialog(
    private val onTryAgain: () -> Unit,
    private val onSupport: () -> Unit,
    private val onRemove: () -> Unit
) : Dialog() {
    /**
     * No button only closes: positive retries, neutral runs onSupport and negative runs onRemove.
     * Dismissing the dialog without a button runs none of them. The dialog is returned without
     * being shown.
     */
    override fun create(context: Context): android.app.Dialog = MaterialAlertDialogBuilder(context)
        .setTitle(R.string.common_downloads_problem_with_download_error)
        .setMessage(R.string.common_downloads_error_downloading_try_again_hint)
        .setPositiveButton(R.string.common_downloads_error_downloading_try_again_btn) { _, _ -> onTryAgain() }
        .setNeutralButton(R.string.common_contact_support_button) { _, _ -> onSupport() }
        .setNegativeButton(R.string.common_delete_button) { _, _ -> onRemove() }
        .create()
}
