/*
 * Wires the details screen of a survey, opened by survey id through InterviewDetailsArguments.
 */
package com.elberex.attestation.screens.interviews.details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * No back override, so the default back applies.
 */
class InterviewDetailsAndroidScreen @Inject constructor(
    presenter: InterviewDetailsPresenter,
    view: InterviewDetailsAndroidView,
    interactor: InterviewDetailsInteractor
) : Screen<AttestationAndroidRouter, InterviewDetailsPresenter, InterviewDetailsAndroidView, InterviewDetailsInteractor, InterviewDetailsArguments>(presenter, view, interactor)
