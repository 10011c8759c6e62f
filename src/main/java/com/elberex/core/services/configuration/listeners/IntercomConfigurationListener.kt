/*
 * Passes each new configuration to the IntercomActionsProvider from the application assembly,
 * printing and swallowing any Throwable its init throws.
 */
package com.elberex.core.services.configuration.listeners

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.services.configuration.ConfigurationChangeListener
import com.elberex.core.services.configuration.data.ConfigurationBean

class IntercomConfigurationListener : ConfigurationChangeListener {

    /**
     * Resolved on first access, which happens inside onConfigurationChange.
     */
    private val actionProvider: IntercomActionsProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)
    }

    override fun onConfigurationChange(item: ConfigurationBean) {
        try {
            actionProvider.init(item)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
