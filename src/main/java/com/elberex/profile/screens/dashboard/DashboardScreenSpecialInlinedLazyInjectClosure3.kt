/*
 * Returns the UserStorage from the application's assembly, looking it up on each invocation.
 */
package com.elberex.profile.screens.dashboard

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage

object DashboardScreenSpecialInlinedLazyInjectClosure3 : () -> UserStorage {
    override fun invoke(): UserStorage =
        BaseApp.getApplication()
            .assembly.getInstance(UserStorage::class.java)
}
