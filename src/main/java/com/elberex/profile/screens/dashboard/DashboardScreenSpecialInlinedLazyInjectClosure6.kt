/*
 * Returns the HapticsService held by the application's assembly, with a fresh lookup on every
 * invocation.
 */
package com.elberex.profile.screens.dashboard

import com.elberex.core.app.BaseApp
import com.elberex.core.services.haptics.HapticsService

object DashboardScreenSpecialInlinedLazyInjectClosure6 : () -> HapticsService {
    override fun invoke(): HapticsService =
        BaseApp.getApplication()
            .assembly.getInstance(HapticsService::class.java)
}
