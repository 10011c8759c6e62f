package com.elberex.results.screens.material_list

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

/**
 * Fetches ConfigurationManager from the application assembly each time it is called, with the
 * result typed as ConfigurationManager.
 */
object MaterialListInteractorSpecialInlinedLazyInjectClosure : () -> ConfigurationManager {
    override operator fun invoke() = BaseApp.getApplication().assembly
        .getInstance(ConfigurationManager::class.java)
}
