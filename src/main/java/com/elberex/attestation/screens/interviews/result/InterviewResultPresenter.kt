package com.elberex.attestation.screens.interviews.result

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * "Survey completed": thanks the user by the survey's name. The survey can't be taken again from
 * here, so both the button and Back return to the module's home, never into the finished survey.
 */
class InterviewResultPresenter @Inject constructor() :
    Presenter<AttestationAndroidRouter, InterviewResultAndroidView, Interactor, InterviewResultArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        view.setInterviewName(arguments.interviewName)
    }

    fun onDoneClick() {
        router.goBackToCommonHome()
    }
}
