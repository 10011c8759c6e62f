/*
 * Each call fetches the LocaleRepository from the application's assembly; the function object
 * holds no state.
 */
package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.services.LocaleRepository

object CommonLoginPresenterSpecialInlinedLazyInjectClosure7 : () -> LocaleRepository {
    override fun invoke(): LocaleRepository = BaseApp.getApplication().assembly.getInstance(LocaleRepository::class.java)
}
