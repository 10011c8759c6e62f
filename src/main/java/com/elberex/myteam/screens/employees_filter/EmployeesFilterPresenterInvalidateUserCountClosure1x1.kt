/*
 * Suspend function object whose call asks the presenter's interactor for the user count of the
 * presenter's manager id; the emit listener is unused.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.services.repository.EmitListener

/** Counts the team members the current choices match. */
internal class EmployeesFilterPresenterInvalidateUserCountClosure1x1(
    private val presenter: EmployeesFilterPresenter
) : suspend (EmitListener<Int>) -> Int {

    override suspend fun invoke(emitter: EmitListener<Int>): Int = presenter.interactor.getUserCount(presenter.getManagerId())
}
