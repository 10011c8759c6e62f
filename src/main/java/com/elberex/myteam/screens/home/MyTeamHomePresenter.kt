/*
 * Presents the team home pager with an employees tab and a materials tab. After the view is
 * created, a coroutine on the main scope finds the team's user id, builds both tab screens, gives
 * them arguments and hands them to the view. Cancelling the scope in destroy stops a setup that is
 * still waiting on the user lookup.
 */
package com.elberex.myteam.screens.home

import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.usecase.executeOn
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.employees.EmployeesAndroidScreen
import com.elberex.myteam.screens.materials_tab.module_list.MaterialModuleListScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.user_api.UserFeatureApi
import com.elberex.user_api.usecase.GetUserUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MyTeamHomePresenter : Presenter<MyTeamAndroidRouter, MyTeamHomeView, MyTeamHomeInteractor, MyTeamHomeArgument>() {

    private val coroutineScope = MainScope()

    /**
     * Looked up from the application assembly only on first use.
     */
    private val getUserUseCase: GetUserUseCase by lazy {
        BaseApp.getApplication().assembly
            .getInstance(UserFeatureApi::class.java)
            .getUserUseCase()
    }

    @Suppress("UNCHECKED_CAST")
    override fun viewCreated() {
        super.viewCreated()
        coroutineScope.launch {
            val args = arguments
            // Another team is shown by its manager; otherwise the current user's own team
            val id = if (args != null && !args.currentUserTeam) {
                args.args.managerId
            } else {
                // For the user's own team, the id comes from the current user, fetched by passing
                // Dispatchers.IO to executeOn.
                getUserUseCase.executeOn(Unit, Dispatchers.IO).id
            }
            val assembly = screen.getModule()
            val employees = assembly.assembleScreenUnsafe(EmployeesAndroidScreen::class.java)
            // Without arguments the employees tab gets none, but the materials tab below still
            // gets the resolved id.
            if (args != null) {
                (employees as Screen<*, *, *, *, ScreenArguments>).setArguments(args.args)
            }
            val materials = assembly.assembleScreenUnsafe(MaterialModuleListScreen::class.java)
            (materials as Screen<*, *, *, *, ScreenArguments>).setArguments(MaterialModuleListScreen.Arguments(id))
            val screens = mutableListOf(employees, materials)
            // The screens go to the view before construct() runs on each, and the tabs refresh
            // only after all of them are built.
            view.setScreens(screens as List<Screen<*, *, *, *, *>>)
            screens.forEach { it.construct() }
            view.updateTabs()
        }
    }

    override fun showed() {
        super.showed()
        // Null arguments leave the title unchanged, because the safe call gives null rather than
        // false.
        if (arguments?.currentUserTeam == false) {
            view.setAnotherTeamTitle()
        }
    }

    override fun destroy() {
        super.destroy()
        coroutineScope.coroutineContext.cancel()
    }
}
