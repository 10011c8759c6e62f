package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserAccountManager

object CommonLoginInteractorSpecialInlinedLazyInjectClosure9 : () -> UserAccountManager? {

    /**
     * Lookup goes through BaseApp.getApplication(), so each call needs the application set up; the
     * declared result may be null.
     */
    override fun invoke() = BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)

}
