/*
 * Looks up UserIconProvider in the application assembly each time it is invoked, so callers can
 * defer resolving it.
 */
package com.elberex.myteam.services

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.UserIconProvider

object MyTeamConverterSpecialInlinedLazyInjectClosure5 : () -> UserIconProvider {
    override fun invoke(): UserIconProvider =
        BaseApp.getApplication().assembly.getInstance(UserIconProvider::class.java)
}
