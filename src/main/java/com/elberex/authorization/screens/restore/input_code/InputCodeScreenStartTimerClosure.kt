/*
 * Serves as the coroutine body for the screen's resend timer, pushing the remaining seconds to the
 * screen before each pause.
 */
package com.elberex.authorization.screens.restore.input_code

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Counts the resend delay down once per second, then re-enables resending.
internal class InputCodeScreenStartTimerClosure(
    private val time: Int,
    private val screen: InputCodeScreen,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The values shown run from time down to 1 and never reach 0. For example, a time of 3
        // shows 3, 2, 1 over three seconds, and a time of 0 or less enables resend at once.
        for (i in 0 until time) {
            screen.updateResendTime(time - i)
            delay(1000L)
        }
        screen.invalidCodeCount = 0
        screen.enableResendButton()
    }
}
