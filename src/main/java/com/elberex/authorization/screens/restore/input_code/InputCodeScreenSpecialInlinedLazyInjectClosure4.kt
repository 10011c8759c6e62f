/*
 * Fetches the TimeHandler instance from the application's assembly on each call, for lazy
 * injection.
 */
package com.elberex.authorization.screens.restore.input_code

import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.TimeHandler

object InputCodeScreenSpecialInlinedLazyInjectClosure4 : () -> TimeHandler {

    override fun invoke(): TimeHandler {

        return BaseApp.getApplication().assembly.getInstance(
            TimeHandler::class.java
        )
    }
}
