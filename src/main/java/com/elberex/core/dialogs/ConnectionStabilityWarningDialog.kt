/*
 * Shows a Material alert saying that online use needs a good connection and reports which action
 * the user chose through a callback. Each button first dismisses the dialog and then calls the
 * listener with one of the companion constants. When a file size is known, a download button
 * labelled with that size is added and cancel moves to the neutral slot. The dialog returned is
 * the shown one, after enableMultilineTitle.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.elberex.core.R
import com.elberex.core.enableMultilineTitle
import com.elberex.core.string
import com.elberex.core.utils.FileSizeUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ConnectionStabilityWarningDialog {

    companion object {

        /**
         * The callback receives these constants rather than the raw button index. ON_CANCEL_CLICK
         * is sent whichever slot the cancel button ends up in.
         */
        const val ON_OPEN_CLICK = DialogInterface.BUTTON_POSITIVE
        const val ON_DOWNLOAD_CLICK = DialogInterface.BUTTON_NEGATIVE
        const val ON_CANCEL_CLICK = DialogInterface.BUTTON_NEUTRAL

        operator fun invoke(
            context: Context,
            onClickListener: (Int) -> Unit,
        ): AlertDialog {
            // Passing no size gives the two-button form: open and cancel.
            return invoke(context, null, onClickListener)
        }

        operator fun invoke(
            context: Context,
            sizeBytes: Long?,
            onClickListener: (Int) -> Unit,
        ): AlertDialog {

            val builder = MaterialAlertDialogBuilder(context)
                .setTitle(R.string.common_to_pass_online_you_need_good_internet_text)
                .setMessage(R.string.common_to_pass_offline_download_material_text)
            builder.setPositiveButton(R.string.common_open_online_button) { dialog, which -> dialog.dismiss(); onClickListener(ON_OPEN_CLICK) }
            // With a size, the negative label is the download text, a space and the readable size.
            // Cancel then moves to the neutral button.
            if (sizeBytes != null) {
                builder
                    .setNegativeButton(string(context, R.string.common_download_first_no_file_size_button) + " " + FileSizeUtils.readableFileSize(sizeBytes)) { dialog, which -> dialog.dismiss(); onClickListener(ON_DOWNLOAD_CLICK) }
                    .setNeutralButton(string(context, R.string.common_cancel_button)) { dialog, which -> dialog.dismiss(); onClickListener(ON_CANCEL_CLICK) }
            } else {
                builder
                    .setNegativeButton(string(context, R.string.common_cancel_button)) { dialog, which -> dialog.dismiss(); onClickListener(ON_CANCEL_CLICK) }
            }
            // enableMultilineTitle is applied after show().
            val dialog = builder.show()
            return dialog.enableMultilineTitle()
        }
    }
}
