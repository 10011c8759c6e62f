/*
 * Reuses the certification question view for answer review, hiding the finish button after binding
 * and turning off the progress status.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import android.view.View

import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.view.image.ImageHelper

class CompetenciesAnswersGridView : CertificationAndroidView<CompetenciesAnswersGridView, CompetenciesAnswersGridPresenter>(
    BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)
) {
    override fun bindView(view: View) {
        super.bindView(view)
        checkLayout.finishButton.hide()
    }


    override fun isProgressStatusVisible(): Boolean = false

    /**
     * Empty, as is showDisabledFinishButton, so these hooks cannot show the button hidden in
     * bindView.
     */
    override fun showFinishButton() {}

    override fun showDisabledFinishButton() {}
}
