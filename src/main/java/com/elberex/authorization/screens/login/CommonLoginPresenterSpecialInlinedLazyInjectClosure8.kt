/*
 * A no-argument function that returns the RemoveDownloadsUseCase from the application's assembly
 * on every invocation.
 */
package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.usecase.RemoveDownloadsUseCase

object CommonLoginPresenterSpecialInlinedLazyInjectClosure8 : () -> RemoveDownloadsUseCase {
    override fun invoke(): RemoveDownloadsUseCase = BaseApp.getApplication().assembly.getInstance(RemoveDownloadsUseCase::class.java)
}
