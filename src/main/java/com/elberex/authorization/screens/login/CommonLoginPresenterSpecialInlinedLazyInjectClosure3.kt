/*
 * Returns the UserVerificationStorage from the application's assembly, asking the assembly again
 * on each invocation.
 */
package com.elberex.authorization.screens.login

import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp

object CommonLoginPresenterSpecialInlinedLazyInjectClosure3 : () -> UserVerificationStorage {
    override fun invoke(): UserVerificationStorage = BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
}
