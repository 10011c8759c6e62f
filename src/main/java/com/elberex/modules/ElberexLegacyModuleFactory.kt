package com.elberex.modules

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.SupportModuleFactory
import com.elberex.modules.auth.ElberexAuthRouter

/**
 * Builds the modules whose ids no configuration lists: the main container (43798) and the
 * authorization module (43770), which starts the app and is also the fallback for any other id.
 */
class ElberexLegacyModuleFactory : SupportModuleFactory {

    companion object {
        const val AUTH_MODULE_ID: Int = 43770
    }

    override fun getLegacyModule(moduleId: Int): Module {
        val assembly = BaseApp.getApplication().assembly
        return when (moduleId) {
            MainModule.MODULE_ID -> MainModule(assembly.getInstance(AppEventBus::class.java))
            else -> LegacyModule(AUTH_MODULE_ID, assembly.getInstance(ElberexAuthRouter::class.java))
        }
    }

    /**
     * A module outside the configuration: it binds its router like any ElberexModule but skips the
     * configuration check, which would ask for a restart before the first configuration arrives.
     */
    private class LegacyModule(moduleId: Int, router: ElberexAuthRouter) :
        ElberexModule<ElberexAuthRouter, ModuleArguments>(moduleId, router) {

        override fun beforeStart() {
            router.setModule(this)
        }
    }
}
