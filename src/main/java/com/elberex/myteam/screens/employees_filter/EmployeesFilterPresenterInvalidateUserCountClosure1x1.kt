package com.elberex.myteam.screens.employees_filter

/** Counts the team members the current choices match. */
internal class EmployeesFilterPresenterInvalidateUserCountClosure1x1(
    private val presenter: EmployeesFilterPresenter
) : suspend () -> Int {

    override suspend fun invoke(): Int = presenter.interactor.getUserCount(presenter.getManagerId())
}
