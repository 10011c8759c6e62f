/*
 * Returns the AnalyticManager instance from the application's assembly, looking it up each time it
 * is invoked.
 */
package com.elberex.profile.screens.dashboard

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager

object DashboardScreenSpecialInlinedLazyInjectClosure : () -> AnalyticManager {
    override fun invoke(): AnalyticManager =
        BaseApp.getApplication()
            .assembly.getInstance(AnalyticManager::class.java)
}
