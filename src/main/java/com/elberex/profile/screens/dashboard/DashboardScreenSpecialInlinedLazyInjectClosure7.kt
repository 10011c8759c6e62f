package com.elberex.profile.screens.dashboard

import com.elberex.core.app.BaseApp
import com.elberex.core.services.FullSyncService

object DashboardScreenSpecialInlinedLazyInjectClosure7 : () -> Any? {
    /**
     * Resolves the FullSyncService from the application assembly on each call.
     */
    override fun invoke(): Any? =
        BaseApp.getApplication()
            .assembly.getInstance(FullSyncService::class.java)
}
