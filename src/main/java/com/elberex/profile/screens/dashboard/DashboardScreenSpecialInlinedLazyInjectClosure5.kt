/*
 * Returns the ProfileAnalyticService instance from the application's assembly, looking it up each
 * time it is invoked.
 */
package com.elberex.profile.screens.dashboard

import com.elberex.core.app.BaseApp
import com.elberex.profile.ProfileAnalyticService

object DashboardScreenSpecialInlinedLazyInjectClosure5 : () -> ProfileAnalyticService {
    override fun invoke(): ProfileAnalyticService =
        BaseApp.getApplication()
            .assembly.getInstance(ProfileAnalyticService::class.java)
}
