/*
 * Returns the ModuleAvailabilityProvider from the application's assembly, with a fresh lookup
 * every time this function object is invoked.
 */
package com.elberex.profile.screens.dashboard

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleAvailabilityProvider

object DashboardScreenSpecialInlinedLazyInjectClosure4 : () -> ModuleAvailabilityProvider {
    override fun invoke(): ModuleAvailabilityProvider =
        BaseApp.getApplication()
            .assembly.getInstance(ModuleAvailabilityProvider::class.java)
}
