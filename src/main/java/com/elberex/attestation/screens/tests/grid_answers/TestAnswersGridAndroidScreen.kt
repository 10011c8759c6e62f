/*
 * Wires the answers grid of a finished test, keyed by the test id and the choice of best or last
 * attempt.
 */
package com.elberex.attestation.screens.tests.grid_answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * No back override, so the default back applies.
 */
class TestAnswersGridAndroidScreen @Inject constructor(
    presenter: TestAnswersGridPresenter,
    view: TestAnswersGridAndroidView,
    interactor: TestAnswersGridInteractor
) : Screen<AttestationAndroidRouter, TestAnswersGridPresenter, TestAnswersGridAndroidView, TestAnswersGridInteractor, TestAnswersGridArguments>(
    presenter, view, interactor
)
