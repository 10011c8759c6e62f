/*
 * Singleton function that, when invoked, fetches UserStorage from the application's assembly by
 * its class, possibly returning null.
 */
package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage

object CommonLoginInteractorSpecialInlinedLazyInjectClosure7 : () -> UserStorage? {

    override fun invoke() = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

}
