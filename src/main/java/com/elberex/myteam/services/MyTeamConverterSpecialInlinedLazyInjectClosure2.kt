/*
 * Looks up DeadlineProvider in the application assembly on every invocation, so callers can defer
 * resolving it until needed.
 */
package com.elberex.myteam.services

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.DeadlineProvider

object MyTeamConverterSpecialInlinedLazyInjectClosure2 : () -> DeadlineProvider {
    override fun invoke(): DeadlineProvider =
        BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)
}
