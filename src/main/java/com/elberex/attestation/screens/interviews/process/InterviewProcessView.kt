/*
 * Works around the soft keyboard opening on a focused text field. When the keyboard is reported
 * open, it waits 50 ms. If the focused view is then an EditText, it sets that field's text to
 * itself and puts the cursor back where the selection started.
 */
package com.elberex.attestation.screens.interviews.process

import android.widget.EditText

import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.image.ImageHelper

import javax.inject.Inject

import kotlin.math.min

internal class InterviewProcessView @Inject constructor(
    imageHelper: ImageHelper
) : CertificationAndroidView<InterviewProcessView, InterviewProcessPresenter>(imageHelper) {

    override fun onVisibilityChanged(isOpen: Boolean) {
        super.onVisibilityChanged(isOpen)
        if (isOpen) {
            root.postDelayed(
                {
                    val currentFocus = activity.currentFocus
                    if (currentFocus is EditText) {
                        val et = currentFocus
                        val startSelection = et.selectionStart
                        // Re-set the text and restore the cursor position
                        et.setText(et.text)
                        // Clamped with min so the cursor never goes past the end of the text. For
                        // example, a start of 12 in a 10-character text puts the cursor at 10.
                        et.setSelection(
                            min(
                                startSelection,
                                et.length()
                            )
                        )
                    }
                },
                50
            )

        }
    }
}
