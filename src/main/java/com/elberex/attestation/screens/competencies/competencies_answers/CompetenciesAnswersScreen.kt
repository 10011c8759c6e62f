/*
 * Wires one answered question of a competency test as a screen, typed with
 * CompetenciesAnswersArguments, which carry the test id and the question position.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class CompetenciesAnswersScreen @Inject constructor(
    presenter: CompetenciesAnswersGridPresenter,
    view: CompetenciesAnswersGridView,
    interactor: CompetenciesAnswersInteractor
) : Screen<AttestationAndroidRouter, CompetenciesAnswersGridPresenter, CompetenciesAnswersGridView, CompetenciesAnswersInteractor, CompetenciesAnswersArguments>(presenter, view, interactor)
