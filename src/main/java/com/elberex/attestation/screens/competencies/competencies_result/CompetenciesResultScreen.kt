/*
 * Wires the result screen of a competency test, opened by test id through CompetenciesArguments.
 */
package com.elberex.attestation.screens.competencies.competencies_result

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.screens.Screen
import javax.inject.Inject

class CompetenciesResultScreen @Inject constructor(
    presenter: CompetenciesResultPresenter,
    view: CompetenciesResultView,
    interactor: CompetenciesResultInteractor
) : Screen<AttestationAndroidRouter, CompetenciesResultPresenter, CompetenciesResultView, CompetenciesResultInteractor, CompetenciesArguments>(presenter, view, interactor) {

    /** Back leaves the finished test for the module's home, as the presenter does it. */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        // Returning false stops the default back step, so only the presenter's navigation runs.
        return false
    }
}
