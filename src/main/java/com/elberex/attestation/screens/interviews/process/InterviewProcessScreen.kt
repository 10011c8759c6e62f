package com.elberex.attestation.screens.interviews.process

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.screens.Screen
import javax.inject.Inject

internal class InterviewProcessScreen @Inject constructor(
    presenter: InterviewProcessPresenter,
    view: InterviewProcessView,
    interactor: InterviewProcessInteractor
) : Screen<AttestationAndroidRouter, InterviewProcessPresenter, InterviewProcessView, InterviewProcessInteractor, TestArguments>(presenter, view, interactor) {

    /** Back leaves the running survey for the module's home, as the presenter does it. */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return false
    }
}
