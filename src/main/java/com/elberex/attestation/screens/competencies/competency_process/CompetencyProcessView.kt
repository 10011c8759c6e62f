/*
 * A screen view built on the shared certification view, given an image helper taken from the
 * application assembly; its one addition shows a long notice with the no-internet text on its root
 * view.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.attestation.R
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.services.Notifier
import com.elberex.core.view.image.ImageHelper

class CompetencyProcessView : CertificationAndroidView<CompetencyProcessView, CompetencyProcessPresenter>(BaseApp.application.assembly.getInstance(ImageHelper::class.java)) {

    fun showError() {
        Notifier.notify(root, R.string.common_no_internet_error_text, Notifier.Length.LONG)
    }

}
