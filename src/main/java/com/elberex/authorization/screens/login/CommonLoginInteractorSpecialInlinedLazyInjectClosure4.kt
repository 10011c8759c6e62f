/*
 * Singleton no-argument function that asks the application's assembly for an
 * AuthRetrofitInteractorService each time it is invoked, so the result may be null.
 */
package com.elberex.authorization.screens.login

import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp

object CommonLoginInteractorSpecialInlinedLazyInjectClosure4 : () -> AuthRetrofitInteractorService? {

    override fun invoke() = BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)

}
