package com.elberex.attestation.screens.tests.list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.R
import com.elberex.attestation.screens.common.list.AttestationListInteractor
import com.elberex.attestation.screens.common.list.AttestationListPresenter
import com.elberex.attestation.screens.common.list.AttestationListView
import com.elberex.core.screens.IsNewListener
import com.elberex.core.screens.IsNewOwner
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/** The tests tab of the evaluations home; reports its "new" counters to the home's tab badges. */
class TestListScreen @Inject constructor(
    presenter: AttestationListPresenter,
    view: TestListView,
    interactor: TestListInteractor
) : Screen<AttestationAndroidRouter, AttestationListPresenter, AttestationListView, AttestationListInteractor, ScreenArguments>(
    presenter, view, interactor
), IsNewOwner {
    override fun setIsNewListener(listener: IsNewListener) {
        presenter.setIsNewListener(listener)
    }
}

/** The list of the tests tab, titled for its tab. */
class TestListView : AttestationListView() {
    override fun getTitle(): String = context.getString(R.string.tests_tests_tab_title)
}
