/*
 * Reacts to each result from the view model: failures show an error message, and a success
 * restarts the resend countdown. The type reference is read only on success, so it must hold a
 * non-null value by then.
 */
package com.elberex.authorization.screens.restore.input_code

import com.elberex.authorization.R
import com.elberex.common_utils.notification.Message
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.services.CodeException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.FlowCollector

internal class InputCodeScreenOnCreateClosure7x1(
    private val screen: InputCodeScreen,
    private val type: AtomicReference<String?>,
) : FlowCollector<InputCodeViewModel.Result> {

    override suspend fun emit(value: InputCodeViewModel.Result) {
        when (value) {
            is InputCodeViewModel.Result.Error -> {
                // A CodeException increments the screen's invalid-code counter and shows its
                // mapped text, or a generic validation string when the handler returns null. The
                // return skips the common error message below.
                if (value.t is CodeException) {
                    screen.invalidCodeCount++
                    val errorText: String = screen.errorHandler.getStringForErrorWithContext(value.t.code)
                        ?: screen.context.getString(R.string.common_input_data_validation_1007_error)
                    screen.showMessage(Message.Text(errorText))
                    return
                }
                screen.showMessage(CommonMessage.error(value.t))
            }
            is InputCodeViewModel.Result.Loading -> {
                // no action
            }
            is InputCodeViewModel.Result.Success -> {
                // The deadline is the handler's current time plus the server's resend delay, or
                // plus 0 when data or resendTime is null. For example, 100 plus 60 gives 160.
                screen.invalidateResendBtn(type.get()!!, screen.timeHandler.time + (value.data?.resendTime ?: 0))
            }
        }
    }
}
