/*
 * Object usable as a `() -> AuthStringProivder?` supplier, looking the instance up in the
 * application's assembly on every call.
 */
package com.elberex.authorization.screens.login

import com.elberex.authorization.AuthStringProivder
import com.elberex.core.app.BaseApp

object CommonLoginInteractorSpecialInlinedLazyInjectClosure8 : () -> AuthStringProivder? {

    override fun invoke() = BaseApp.getApplication().assembly.getInstance(AuthStringProivder::class.java)

}
