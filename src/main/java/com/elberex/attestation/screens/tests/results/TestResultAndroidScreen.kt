package com.elberex.attestation.screens.tests.results

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class TestResultAndroidScreen @Inject constructor(
    presenter: TestResultPresenter,
    view: TestResultAndroidView,
    interactor: TestResultInteractor
) : Screen<AttestationAndroidRouter, TestResultPresenter, TestResultAndroidView, TestResultInteractor, TestResultArguments>(presenter, view, interactor)
