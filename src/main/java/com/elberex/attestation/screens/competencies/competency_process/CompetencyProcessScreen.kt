package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class CompetencyProcessScreen @Inject constructor(
    presenter: CompetencyProcessPresenter,
    view: CompetencyProcessView,
    interactor: CompetencyProcessInteractor
) : Screen<AttestationAndroidRouter, CompetencyProcessPresenter, CompetencyProcessView, CompetencyProcessInteractor, CompetencyProcessArg>(presenter, view, interactor) {

    /** Back is the test's own back button: it asks before the test is left, or finishes it once all is answered. */
    override fun canGoBack(): Boolean {
        presenter.onBackClick()
        return false
    }
}
