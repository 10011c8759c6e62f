package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.services.auth.LicenseStorage

object CommonLoginInteractorSpecialInlinedLazyInjectClosure5 : () -> LicenseStorage? {

    /**
     * Nothing is cached here: every call repeats the LicenseStorage lookup, and the declared type
     * allows null.
     */
    override fun invoke() = BaseApp.getApplication().assembly.getInstance(LicenseStorage::class.java)

}
