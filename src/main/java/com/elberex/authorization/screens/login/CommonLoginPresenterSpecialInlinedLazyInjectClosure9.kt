/*
 * Fetches the GetDownloadsUseCase from the application's assembly on each call; it takes no
 * arguments.
 */
package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.usecase.GetDownloadsUseCase

object CommonLoginPresenterSpecialInlinedLazyInjectClosure9 : () -> GetDownloadsUseCase {
    override fun invoke(): GetDownloadsUseCase = BaseApp.getApplication().assembly.getInstance(GetDownloadsUseCase::class.java)
}
