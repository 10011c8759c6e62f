/*
 * Keeps login help state in two flows that the screen collects: the support items loaded through
 * GetSupportDataUseCase and the unread support chat count. The first flow leaves Loading only
 * after request is called. The count changes only when requestIntercomCount runs.
 */
package com.elberex.authorization.screens.login_help

import com.elberex.authorization.data.models.SupportItemModel
import com.elberex.authorization.usecase.GetSupportDataUseCase
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onFailure
import com.elberex.core.experemental.usecase.onSuccess
import com.elberex.core.providers.IntercomActionsProvider
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The ways to get help at login: restore password and the support contacts of the configuration,
 * with the count of unread support chat messages.
 */
class LoginHelpViewModel(
    private val getSupportDataUseCase: GetSupportDataUseCase,
    private val intercomActionsProvider: IntercomActionsProvider,
) : ElberexViewModel() {

    /**
     * Starts as Loading. Each finished request overwrites the previous Success or Error.
     */
    val supportDataFlow: MutableStateFlow<Result> = MutableStateFlow(Result.Loading())
    val intercomCountFlow = MutableStateFlow(0)

    fun request(showRestorePassword: Boolean) {
        getSupportDataUseCase(GetSupportDataUseCase.Argument(showRestorePassword))
            .onSuccess { supportDataFlow.value = Result.Success(it.list) }
            .onFailure { supportDataFlow.value = Result.Error(it) }
    }

    fun requestIntercomCount() {
        // Reads the count once and does not follow later changes, so call again to refresh it.
        intercomCountFlow.value = intercomActionsProvider.getUnreadedMessagesCount()
    }

    sealed class Result {
        class Loading : Result()
        class Success(val data: List<SupportItemModel>) : Result()
        class Error(val t: Throwable) : Result()
    }
}
