package com.elberex.core.dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import com.elberex.core.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

/**
 * Warns before work over a limited (mobile) connection: the message, and a button that goes on with
 * the work through listener, or one that leaves it.
 */
class NetworkDialogWrapper @Inject constructor() {

    fun showNetworkDialog(context: Context, @StringRes messageRes: Int, listener: DialogInterface.OnClickListener) {
        MaterialAlertDialogBuilder(context)
            .setMessage(messageRes)
            .setPositiveButton(R.string.core_screens_network_dialog_continue, listener)
            .setNegativeButton(R.string.common_cancel_button, null)
            .show()
    }
}
