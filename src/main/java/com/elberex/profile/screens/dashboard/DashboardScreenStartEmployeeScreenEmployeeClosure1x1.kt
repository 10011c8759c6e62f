/*
 * Suspending callback that returns the employee list for the stored user, fetched through the
 * dashboard screen's view model.
 */
package com.elberex.profile.screens.dashboard

import com.elberex.myteam.data.beans.EmployeeListBean
import kotlinx.coroutines.CoroutineScope

class DashboardScreenStartEmployeeScreenEmployeeClosure1x1(private val screen: DashboardScreen) :
    suspend (CoroutineScope) -> List<EmployeeListBean> {
    override suspend fun invoke(scope: CoroutineScope): List<EmployeeListBean> {
        // The user id is read from storage at each call, not when this object is built.
        return screen.viewModel.getEmployeeDetailArgs(screen.userStorage.user.id)
    }
}
