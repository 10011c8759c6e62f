/*
 * Builds a non-closable bottom sheet from the dialog_action_review layout, whose complain view
 * runs the given action and then dismisses the sheet.
 */
package com.elberex.learningprograms.screens.reviews.action_review_dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.elberex.common_utils.notification.Dialog
import com.elberex.core.dialogs.CustomBottomSheetDialog
import com.elberex.learning_programs.R

class ActionReviewDialog(
    private val actionListener: () -> Unit
) : Dialog() {

    override fun create(context: Context): android.app.Dialog {
        // Nullable because the click handler is attached before the dialog exists, and it is
        // assigned once the dialog is built.
        var dismissListener: (() -> Unit)? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_action_review, null)
        view.findViewById<View>(R.id.complain).setOnClickListener {
            actionListener.invoke()
            dismissListener?.invoke()
        }
        val dialog = CustomBottomSheetDialog.Builder(context)
            .view(view)
            .closable(false)
            .build()
        dismissListener = { dialog.dismiss() }

        return dialog
    }
}
