/*
 * Looks up MyTeamStringProvider in the application assembly each time it is invoked, so resolution
 * can wait until needed.
 */
package com.elberex.myteam.services

import com.elberex.core.app.BaseApp

object MyTeamConverterSpecialInlinedLazyInjectClosure : () -> MyTeamStringProvider {
    override fun invoke(): MyTeamStringProvider =
        BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
}
