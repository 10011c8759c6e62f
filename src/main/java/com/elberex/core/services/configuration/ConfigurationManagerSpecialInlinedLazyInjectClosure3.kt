/*
 * Resolves ConfigurationApiService from the current application's assembly; nothing is looked up
 * until invoke runs, so the application must exist by then.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.api.ConfigurationApiService

object ConfigurationManagerSpecialInlinedLazyInjectClosure3 : Function0<ConfigurationApiService> {

    override fun invoke() : ConfigurationApiService =
        BaseApp.getApplication().assembly.getInstance(ConfigurationApiService::class.java)

}
