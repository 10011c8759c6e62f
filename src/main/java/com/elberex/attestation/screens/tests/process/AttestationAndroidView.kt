/*
 * Backs the attestation test screen on top of the shared certification question view. When the
 * keyboard opens, it re-applies the focused field's text so the cursor stays in view. When answers
 * fail to load, it shows a dialog: retry asks the presenter to reload the test, and cancel runs
 * the caller's callback.
 */
package com.elberex.attestation.screens.tests.process

import android.content.DialogInterface
import android.widget.EditText
import com.elberex.attestation.R
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.image.ImageHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import kotlin.math.min

class AttestationAndroidView @Inject constructor(
    imageHelper: ImageHelper
) : CertificationAndroidView<AttestationAndroidView, AttestationPresenter>(imageHelper) {

    override fun onVisibilityChanged(isOpen: Boolean) {
        super.onVisibilityChanged(isOpen)

        if (isOpen) {
            // Posting to the root defers the work until after the pending layout pass triggered by
            // the keyboard, so the field is measured in its new position.
            root.post {
                // Re-applies the focused text so the cursor stays visible after the keyboard opens
                (activity.currentFocus as? EditText)?.let {
                    val cursorPosition = it.selectionStart
                    it.setText(it.text)
                    // The saved position is clamped to the new length so setSelection cannot
                    // receive an index past the end of the text.
                    it.setSelection(min(cursorPosition, it.length()))
                }
            }
        }
    }

    fun showLoadAnswersError(
        callback: () -> Unit = {}
    ) {
        // The view reference is captured so the button lambda can reach the presenter.
        val view = this
        MaterialAlertDialogBuilder(context)
            .setMessage(R.string.common_some_data_not_load_alert_text)
            .setPositiveButton(R.string.auth_alert_msg_try_again) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                // Retry only triggers the presenter's reload and does not invoke the callback; the
                // callback runs on cancel alone.
                view.presenter.reloadTest()
            }
            .setNegativeButton(R.string.common_cancel_btn) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                callback.invoke()
            }
            .show()
    }
}
