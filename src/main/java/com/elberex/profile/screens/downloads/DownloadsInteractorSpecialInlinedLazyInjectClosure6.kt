/*
 * Returns the ConfigurationManager registered in the application's assembly, looking it up again
 * each time it is invoked.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

object DownloadsInteractorSpecialInlinedLazyInjectClosure6 : () -> ConfigurationManager {
    override fun invoke(): ConfigurationManager {
        return BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)
    }
}
