/*
 * Wires the strict-mode warning shown before a competency test.
 */
package com.elberex.attestation.screens.competencies.process_alert

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * A plain Interactor is enough: the alert loads nothing, and its presenter only routes by the test
 * id.
 */
class CompetencyProcessAlertAndroidScreen @Inject constructor(
    presenter: CompetencyProcessAlertPresenter,
    view: CompetencyProcessAlertAndroidView,
    interactor: Interactor
) : Screen<AttestationAndroidRouter, CompetencyProcessAlertPresenter, CompetencyProcessAlertAndroidView, Interactor, CompetenciesArguments>(presenter, view, interactor)
