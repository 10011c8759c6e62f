/*
 * Puts the strict-mode warning's presenter and view, with a plain interactor, into one screen
 * under the attestation router; it opens with the id and type of the test to start.
 */
package com.elberex.attestation.screens.tests.process_alert

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class TestProcessAlertAndroidScreen @Inject constructor(
    presenter: TestProcessAlertPresenter,
    view: TestProcessAlertAndroidView,
    interactor: Interactor
) : Screen<AttestationAndroidRouter, TestProcessAlertPresenter, TestProcessAlertAndroidView, Interactor, TestProcessAlertArguments>(presenter, view, interactor)
