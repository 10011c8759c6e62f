package com.elberex.myteam.screens.employees_filter

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/** The people filter on a phone: one level of groups and form answers a screen. */
class EmployeesFilterScreen @Inject constructor(
    presenter: EmployeesFilterPresenter,
    view: EmployeesFilterView,
    interactor: EmployeesFilterInteractor
) : Screen<MyTeamAndroidRouter, EmployeesFilterPresenter, EmployeesFilterView, EmployeesFilterInteractor, EmployeesFilterArguments>(
    presenter, view, interactor
)
