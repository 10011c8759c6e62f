/*
 * Shows a certification question screen in read-only answers mode. After the base binding it hides
 * the finish button and reports the progress status as not visible, and both finish-button display
 * calls do nothing.
 */
package com.elberex.attestation.screens.tests.answers

import android.view.View
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.image.ImageHelper
import javax.inject.Inject

class TestAnswersAndroidView @Inject constructor(
    imageHelper: ImageHelper
) : CertificationAndroidView<TestAnswersAndroidView, TestAnswersPresenter>(
    imageHelper
), View.OnClickListener {

    override fun bindView(view: View) {
        super.bindView(view)
        checkLayout.finishButton.hide()
    }

    override fun isProgressStatusVisible(): Boolean = false

    override fun showDisabledFinishButton() {
        // Nothing to do
    }

    override fun showFinishButton() {
        // Nothing to do
    }

}
