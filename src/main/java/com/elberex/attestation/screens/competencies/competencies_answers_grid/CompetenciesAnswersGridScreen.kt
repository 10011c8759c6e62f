/*
 * Wires the answers grid of a competency test, keyed by CompetenciesAnswersGridArguments.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Plain screen with no back override, so Back follows the base Screen.
 */
class CompetenciesAnswersGridScreen @Inject constructor(
    presenter: CompetenciesAnswersGridPresenter,
    view: CompetenciesAnswersGridView,
    interactor: CompetenciesAnswersGridInteractor
) : Screen<AttestationAndroidRouter, CompetenciesAnswersGridPresenter, CompetenciesAnswersGridView, CompetenciesAnswersGridInteractor, CompetenciesAnswersGridArguments>(
    presenter, view, interactor
)
