/*
 * Looks up EventsAnalyticService in the application's assembly on every invoke; this object caches
 * nothing itself.
 */
package com.elberex.events.screens.home.list

import com.elberex.core.app.BaseApp
import com.elberex.events.services.EventsAnalyticService

object EventsListScreenSpecialInlinedLazyInjectClosure2 : () -> EventsAnalyticService {
    override fun invoke(): EventsAnalyticService {
        return BaseApp.getApplication().assembly.getInstance(EventsAnalyticService::class.java)
    }
}
