/*
 * Returns the ConfigurationManager instance from the application assembly each time it is invoked,
 * as a no-argument function.
 */
package com.elberex.view.menu

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

object DrawerMenuControllerSpecialInlinedLazyInjectClosure : () -> ConfigurationManager {

    override fun invoke(): ConfigurationManager {
        return BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
}
