/*
 * Wires the survey-completed screen with a plain Interactor, since it only shows the name it is
 * given.
 */
package com.elberex.attestation.screens.interviews.result

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class InterviewResultAndroidScreen @Inject constructor(
    presenter: InterviewResultPresenter,
    view: InterviewResultAndroidView,
    interactor: Interactor
) : Screen<AttestationAndroidRouter, InterviewResultPresenter, InterviewResultAndroidView, Interactor, InterviewResultArguments>(
    presenter, view, interactor
) {

    /** Back is the done button: the module's home, never the finished survey. */
    override fun canGoBack(): Boolean {
        presenter.onDoneClick()
        // False keeps the default back from popping the screen; the presenter's navigation
        // replaces it.
        return false
    }
}
