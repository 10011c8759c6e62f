package com.elberex.attestation.screens.tests.results

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class TestResultAndroidScreen @Inject constructor(
    presenter: TestResultPresenter,
    view: TestResultAndroidView,
    interactor: TestResultInteractor
) : Screen<AttestationAndroidRouter, TestResultPresenter, TestResultAndroidView, TestResultInteractor, TestResultArguments>(presenter, view, interactor) {

    /** Back leaves the result as its end button does, never for the finished test's last page. */
    override fun canGoBack(): Boolean {
        presenter.onEndClick()
        return false
    }
}
