package com.elberex.myteam.screens.employees_filter

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/** The people filter on a tablet: the same parts as on a phone, with the navigation drawer locked while it shows. */
@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
class EmployeesFilterTabletScreen @Inject constructor(
    presenter: EmployeesFilterPresenter,
    view: EmployeesFilterView,
    interactor: EmployeesFilterInteractor
) : Screen<MyTeamAndroidRouter, EmployeesFilterPresenter, EmployeesFilterView, EmployeesFilterInteractor, EmployeesFilterArguments>(
    presenter, view, interactor
)
