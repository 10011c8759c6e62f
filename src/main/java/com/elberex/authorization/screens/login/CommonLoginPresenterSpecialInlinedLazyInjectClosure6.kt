/*
 * Returns the LocaleAnalytic held by the application's assembly, looked up anew on each call.
 */
package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.services.LocaleAnalytic

object CommonLoginPresenterSpecialInlinedLazyInjectClosure6 : () -> LocaleAnalytic {
    override fun invoke(): LocaleAnalytic = BaseApp.getApplication().assembly.getInstance(LocaleAnalytic::class.java)
}
