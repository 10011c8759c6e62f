/*
 * Builds a dialog asking the user to sign up for the named event. Confirming runs the caller's
 * listener and skipping closes the dialog. The dialog is returned to the caller unshown.
 */
package com.elberex.events.dialogs

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.elberex.common_utils.notification.Dialog
import com.elberex.core.string
import com.elberex.events.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ParticipateDialog(
    private val eventName: String?,
    private val listener: () -> Unit
) : Dialog() {

    override fun create(context: Context): android.app.Dialog {
        // The builder only creates a themed, empty AlertDialog; title, message and buttons are
        // then set directly on that dialog.
        val dialog = MaterialAlertDialogBuilder(context).create()

        with(dialog) {
            setTitle(string(context, R.string.events_sign_up_to_participate_popup_title_text))
            setMessage(eventName)
            // The listener receives no arguments, so whatever sign-up work it triggers must rely
            // on state the caller captured beforehand.
            setButton(AlertDialog.BUTTON_POSITIVE, string(context, R.string.events_sign_up_button_text)) { _,_ ->
                listener()
            }
            setButton(AlertDialog.BUTTON_NEGATIVE, string(context, R.string.common_skip_button)) { dialog, _ ->
                dialog.dismiss()
            }
        }

        return dialog
    }
}
