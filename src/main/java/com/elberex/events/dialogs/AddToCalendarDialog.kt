/*
 * Builds a dialog asking whether to add the named event to the calendar. The positive button runs
 * the caller's listener and the negative button only closes the dialog. The dialog is returned to
 * the caller unshown.
 */
package com.elberex.events.dialogs

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.elberex.common_utils.notification.Dialog
import com.elberex.core.string
import com.elberex.events.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class AddToCalendarDialog(
    private val eventName: String?,
    private val listener: () -> Unit
) : Dialog() {

    override fun create(context: Context): android.app.Dialog {
        // The builder only creates a themed, empty AlertDialog; title, message and buttons are
        // then set on that dialog instead of the builder.
        val dialog = MaterialAlertDialogBuilder(context).create()

        with(dialog) {
            setTitle(string(context, R.string.events_add_event_to_calendar_popup_title_text))
            setMessage(eventName)
            // The listener takes no arguments, so the caller must already hold any event data it
            // needs when it builds this dialog.
            setButton(AlertDialog.BUTTON_POSITIVE, string(context, R.string.events_add_to_calendar_button)) { _,_ ->
                listener()
            }
            setButton(AlertDialog.BUTTON_NEGATIVE, string(context, R.string.common_close_button)) { dialog, _ ->
                dialog.dismiss()
            }
        }

        return dialog
    }
}
