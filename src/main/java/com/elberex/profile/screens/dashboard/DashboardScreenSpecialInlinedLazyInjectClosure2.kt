/*
 * Returns the ConfigurationManager held by the application's assembly, with a fresh lookup on
 * every invocation of this function object.
 */
package com.elberex.profile.screens.dashboard

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

object DashboardScreenSpecialInlinedLazyInjectClosure2 : () -> ConfigurationManager {
    override fun invoke(): ConfigurationManager =
        BaseApp.getApplication()
            .assembly.getInstance(ConfigurationManager::class.java)
}
