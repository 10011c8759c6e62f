/*
 * Assembles the employees screen from its injected presenter, view and interactor, typed to the
 * MyTeam router with EmployeesSelectedArgument as its argument type.
 */
package com.elberex.myteam.screens.employees

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class EmployeesAndroidScreen @Inject constructor(
        presenter: EmployeesPresenter,
        view: EmployeesView,
        interactor: EmployeesInteractor
) : Screen<MyTeamAndroidRouter, EmployeesPresenter, EmployeesView, EmployeesInteractor, EmployeesSelectedArgument>(
        presenter, view, interactor
)
