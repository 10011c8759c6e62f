/*
 * Shows a three-button Material alert for an item in the download queue: download it first, remove
 * it from the queue, or close. Three invoke overloads chain from default resources to given
 * resource ids to plain strings. Only the string overload builds and returns the dialog. Each
 * button dismisses the dialog, then passes its button index to the listener.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.elberex.core.R
import com.elberex.core.string
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
Common dialog options
- Download the item first
- Remove from download queue
- Close
 */

class DownloadInQueueDialog {

    companion object {

        /**
         * These equal the DialogInterface button indices, and the handlers pass which straight
         * through, so the callback receives exactly these values.
         */
        const val ON_DOWNLOAD_NOW_CLICK = DialogInterface.BUTTON_POSITIVE
        const val ON_REMOVE_CLICK = DialogInterface.BUTTON_NEGATIVE
        const val ON_CANCEL_CLICK = DialogInterface.BUTTON_NEUTRAL

        operator fun invoke(
            context: Context,
            onClickListener: (Int) -> Unit,
        ) {
            // This overload uses the default queue title and hint. Like the resource-id overload,
            // it drops the returned dialog and returns Unit.
            invoke(context,
                R.string.common_material_in_download_queue_title,
                R.string.common_material_in_download_queue_hint,
                onClickListener)
        }
        operator fun invoke(
            context: Context,
            title: Int,
            message: Int,
            onClickListener: (Int) -> Unit,
        ) {
            // The resource ids are resolved to strings before building the dialog.
            invoke(context, string(context, title), string(context, message), onClickListener)
        }

        operator fun invoke(context: Context,
            title: String,
            message: String,
            onClickListener: (Int) -> Unit,
        ): AlertDialog {

            return MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.common_download_this_first_button) { dialog, which ->
                    dialog.dismiss()
                    // which is the button's DialogInterface index, so it matches one of the
                    // companion constants.
                    onClickListener(which)
                }
                .setNegativeButton(string(context, R.string.common_donot_download_this_material_button)) { dialog, which ->
                    dialog.dismiss()
                    onClickListener(which)
                }
                .setNeutralButton(string(context, R.string.common_close_button)) { dialog, which ->
                    dialog.dismiss()
                    onClickListener(which)
                }
                .show()
        }
    }
}
