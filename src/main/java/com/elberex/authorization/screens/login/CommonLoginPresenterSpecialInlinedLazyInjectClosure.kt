/*
 * Each call looks up an ErrorHandler in the application's assembly; the function takes no
 * arguments.
 */
package com.elberex.authorization.screens.login

import com.elberex.authorization.ErrorHandler
import com.elberex.core.app.BaseApp

object CommonLoginPresenterSpecialInlinedLazyInjectClosure : () -> ErrorHandler {
    override fun invoke(): ErrorHandler = BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
}
