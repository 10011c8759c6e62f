package com.elberex.myteam.screens.employees_filter

import com.elberex.core.services.repository.Source

/** Shows the count on the "show N users" button. */
internal class EmployeesFilterPresenterInvalidateUserCountClosure1x2(
    private val presenter: EmployeesFilterPresenter
) : suspend (Int, Source) -> Unit {

    override suspend fun invoke(count: Int, source: Source) {
        presenter.view.setUserCountButtonValue(count)
    }
}
