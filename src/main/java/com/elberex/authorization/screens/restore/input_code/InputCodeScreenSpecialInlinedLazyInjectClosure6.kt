/*
 * Obtains the ErrorHandler from the application's assembly on each call, for use as a lazy
 * initializer.
 */
package com.elberex.authorization.screens.restore.input_code

import com.elberex.authorization.ErrorHandler
import com.elberex.core.app.BaseApp

object InputCodeScreenSpecialInlinedLazyInjectClosure6 : () -> ErrorHandler {

    override fun invoke(): ErrorHandler {

        return BaseApp.getApplication().assembly.getInstance(
            ErrorHandler::class.java
        )
    }
}
