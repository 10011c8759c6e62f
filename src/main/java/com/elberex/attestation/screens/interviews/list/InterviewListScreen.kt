package com.elberex.attestation.screens.interviews.list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.list.AttestationListInteractor
import com.elberex.attestation.screens.common.list.AttestationListPresenter
import com.elberex.attestation.screens.common.list.AttestationListView
import com.elberex.core.screens.IsNewListener
import com.elberex.core.screens.IsNewOwner
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/** The surveys tab of the evaluations home; reports its "new" counters to the home's tab badges. */
class InterviewListScreen @Inject constructor(
    presenter: AttestationListPresenter,
    view: AttestationListView,
    interactor: InterviewListInteractor
) : Screen<AttestationAndroidRouter, AttestationListPresenter, AttestationListView, AttestationListInteractor, ScreenArguments>(
    presenter, view, interactor
), IsNewOwner {
    override fun setIsNewListener(listener: IsNewListener) {
        presenter.setIsNewListener(listener)
    }
}
