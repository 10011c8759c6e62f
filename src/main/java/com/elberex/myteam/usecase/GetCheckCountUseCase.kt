/*
 * Returns answersCheckRequiredCount from the checking widget, only when managerId matches the
 * stored user's id.
 */
package com.elberex.myteam.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.data.user.UserStorage
import com.elberex.myteam.services.MyTeamApiService

class GetCheckCountUseCase(
    val api: MyTeamApiService,
    val userStorage: UserStorage,
) : UseCase<Int, Int>() {

    override suspend fun execute(managerId: Int): Int {
        // -1 means the count is not available for another manager's team
        if (userStorage.getUser().id != managerId) return -1
        val apiResult = api.getCheckingWidget(managerId)
        val dto = apiResult.success
        // With no success value the count falls back to 0, unlike the -1 for another manager.
        return dto?.answersCheckRequiredCount ?: 0
    }

}
