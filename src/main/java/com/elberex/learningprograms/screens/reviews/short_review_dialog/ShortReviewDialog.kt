/*
 * Shows a bottom sheet with a rating bar, passes a positive rating chosen there to setRating, then
 * dismisses the sheet.
 */
package com.elberex.learningprograms.screens.reviews.short_review_dialog

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatRatingBar
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.dialogs.BaseBottomSheetDialog
import com.elberex.learning_programs.R

class ShortReviewDialog(private val setRating: (Float) -> Unit) : Dialog() {
    override fun create(context: Context): android.app.Dialog {
        // Held as a nullable var because the rating listener is attached before the sheet exists;
        // it is filled in once the sheet is built below.
        var closeDialog: (() -> Unit)? = null
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_short_review, null)

        rootView.findViewById<AppCompatRatingBar>(R.id.rating_bar).setOnRatingBarChangeListener { _, rating, _ ->
            if (rating > 0.0) {
                setRating(rating)
                closeDialog?.invoke()
            }
        }
        val dialog = BaseBottomSheetDialog.Builder(context)
                .view(rootView)
                .build()
        closeDialog = { dialog.dismiss() }
        return dialog
    }
}
