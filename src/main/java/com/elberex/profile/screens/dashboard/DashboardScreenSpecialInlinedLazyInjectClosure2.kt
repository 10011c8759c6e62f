package com.elberex.profile.screens.dashboard

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

object DashboardScreenSpecialInlinedLazyInjectClosure2 : () -> Any? {
    /**
     * Resolves the ConfigurationManager from the application assembly on each call.
     */
    override fun invoke(): Any? =
        BaseApp.getApplication()
            .assembly.getInstance(ConfigurationManager::class.java)
}
