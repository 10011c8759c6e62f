/*
 * Opens the support chat: the lazily fetched ConfigurationManager supplies the "messages" support
 * module configuration, and ModuleManager replaces the current module with it.
 */
package com.elberex

import com.elberex.core.app.BaseApp
import com.elberex.core.module.ModuleNavigation
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.message_chat.MessagesModuleArguments
import com.elberex.modules.ModuleManager
import javax.inject.Inject

class ElberexModuleNavigation @Inject constructor(
    private val  moduleManager: ModuleManager) : ModuleNavigation{

    private val configuratioManager by lazy {
        BaseApp.getApplication().assembly.getInstance<ConfigurationManager>(ConfigurationManager::class.java)
    }

    override fun startSupportModule() {
        val module = configuratioManager.getSupportModuleConfiguration("messages")
        // When there is no such configuration, nothing happens.
        if(module != null) {
            moduleManager.replaceModule(module.id, MessagesModuleArguments())
        }
    }
}
