/*
 * Each call asks the application's assembly for a CoreAnalyticService, so the lookup happens at
 * call time and not when the object is created.
 */
package com.elberex.core.screens

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.CoreAnalyticService

object BaseRouterSpecialInlinedLazyInjectClosure : () -> CoreAnalyticService {
    override fun invoke() = BaseApp.getApplication().assembly.getInstance(CoreAnalyticService::class.java)
}
