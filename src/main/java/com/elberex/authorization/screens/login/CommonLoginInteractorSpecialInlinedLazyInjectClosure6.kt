/*
 * Zero-argument function object resolving ProfileDataProvider from the application assembly by its
 * class, typed nullable, on each call.
 */
package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.ProfileDataProvider

object CommonLoginInteractorSpecialInlinedLazyInjectClosure6 : () -> ProfileDataProvider? {

    override fun invoke() = BaseApp.getApplication().assembly.getInstance(ProfileDataProvider::class.java)

}
