/*
 * Looks up MyTeamProgramDetailsDictionary in the application assembly each time it is invoked, so
 * callers can defer resolving it.
 */
package com.elberex.myteam.services

import com.elberex.core.app.BaseApp

object MyTeamConverterSpecialInlinedLazyInjectClosure3 : () -> MyTeamProgramDetailsDictionary {
    override fun invoke(): MyTeamProgramDetailsDictionary =
        BaseApp.getApplication().assembly.getInstance(MyTeamProgramDetailsDictionary::class.java)
}
