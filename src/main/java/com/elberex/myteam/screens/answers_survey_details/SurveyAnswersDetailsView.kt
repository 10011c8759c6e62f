/*
 * Adapts the shared certification view for reviewing answers. It hides the finish button when the
 * view is bound and turns the finish-button and check-layout show and hide calls into no-ops, so
 * the base class cannot bring them back. Titles go to the attestation layout's title view.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.View
import android.widget.TextView
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.bind
import com.elberex.core.view.image.ImageHelper
import javax.inject.Inject

class SurveyAnswersDetailsView @Inject constructor(
    imageHelper: ImageHelper,
)  : CertificationAndroidView<SurveyAnswersDetailsView, SurveyAnswersDetailsPresenter>(imageHelper) {

    private val titleView by bind<TextView>(com.elberex.attestation.R.id.title)

    override fun bindView(view: View) {
        super.bindView(view)
        checkLayout.finishButton.hide()
    }

    override fun showFinishButton() = Unit

    override fun showDisabledFinishButton() = Unit

    override fun hideCheckLayout() = Unit

    override fun showCheckLayout() = Unit

    override fun setTitle(title: String?) {
        titleView.text = title
    }

    /**
     * Always reports the progress status as hidden.
     */
    override fun isProgressStatusVisible(): Boolean = false
}
