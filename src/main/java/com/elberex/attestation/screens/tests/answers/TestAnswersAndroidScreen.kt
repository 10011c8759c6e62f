/*
 * Wires one answered question of a finished test, from the best or the last attempt as its
 * arguments say.
 */
package com.elberex.attestation.screens.tests.answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class TestAnswersAndroidScreen @Inject constructor(
    presenter: TestAnswersPresenter,
    view: TestAnswersAndroidView,
    interactor: TestAnswersInteractor
) : Screen<AttestationAndroidRouter, TestAnswersPresenter, TestAnswersAndroidView, TestAnswersInteractor, TestAnswersArguments>(presenter, view, interactor)
