/*
 * Looks up TimeFormatter in the application assembly on every invocation, so callers can defer
 * resolving it until needed.
 */
package com.elberex.myteam.services

import com.elberex.core.app.BaseApp
import com.elberex.core.formatters.TimeFormatter

object MyTeamConverterSpecialInlinedLazyInjectClosure6 : () -> TimeFormatter {
    override fun invoke(): TimeFormatter =
        BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
}
