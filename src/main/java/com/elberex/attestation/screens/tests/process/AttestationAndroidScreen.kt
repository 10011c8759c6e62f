package com.elberex.attestation.screens.tests.process

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.screens.Screen
import javax.inject.Inject

class AttestationAndroidScreen @Inject constructor(
    presenter: AttestationPresenter,
    view: AttestationAndroidView,
    interactor: AttestationInteractor
) : Screen<AttestationAndroidRouter, AttestationPresenter, AttestationAndroidView, AttestationInteractor, TestArguments>(presenter, view, interactor) {

    /** Back is the test's own back button: it asks before the test is left, or finishes it once all is answered. */
    override fun canGoBack(): Boolean {
        presenter.onBackClick()
        return false
    }
}
