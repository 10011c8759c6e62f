/*
 * Returns the FullSyncService from the application's assembly, looking it up on every invocation
 * of this object.
 */
package com.elberex.profile.screens.dashboard

import com.elberex.core.app.BaseApp
import com.elberex.core.services.FullSyncService

object DashboardScreenSpecialInlinedLazyInjectClosure7 : () -> FullSyncService {
    override fun invoke(): FullSyncService =
        BaseApp.getApplication()
            .assembly.getInstance(FullSyncService::class.java)
}
