/*
 * Wires the result details of a competency test; its arguments carry the id and a sorting filter
 * the screen can change.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class CompetenciesResultDetailsScreen @Inject constructor(
    presenter: CompetenciesResultDetailsPresenter,
    view: CompetenciesResultDetailsView,
    interactor: CompetenciesResultDetailsInteractor
) : Screen<AttestationAndroidRouter, CompetenciesResultDetailsPresenter, CompetenciesResultDetailsView, CompetenciesResultDetailsInteractor, CompetenciesResultDetailsArguments>(presenter, view, interactor)
