/*
 * Adapts ScreenModule to a numeric module id whose configuration and description are looked up on
 * demand from services taken lazily out of the application assembly. Each lifecycle callback first
 * runs the base implementation and then reports to the router's current screen. beforeStart binds
 * the router to this module and fires a restart-with-dialog event when the configuration is
 * missing or not available.
 */
package com.elberex.core.module

import android.view.View
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.modules.ModuleArguments
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.module.AndroidModuleDescription
import com.elberex.screens.routing.RouterWrapper

open class ElberexModule<ROUTER : RouterWrapper, ARGS : ModuleArguments> : ScreenModule<ROUTER, ARGS> {
    private val moduleId: Int
    override fun getId(): Int {
        return moduleId
    }

    /**
     * Resolved on first use rather than at construction, so the assembly is only queried once
     * configuration is actually read.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().getAssembly().getInstance(ConfigurationManager::class.java)
    }

    private val eventBus: AppEventBus by lazy {
        BaseApp.getApplication().getAssembly().getInstance(AppEventBus::class.java)
    }

    private val servicesStore: SupportServicesStore by lazy {
        BaseApp.getApplication().getAssembly().getInstance(SupportServicesStore::class.java)
    }

    /**
     * For legacy support view container.
     * Legacy should use it, to modules render in different containers.
     */
    var moduleViewContainer: View? = null
    constructor(moduleId: Int, router: ROUTER) : super(router, BaseApp.getApplication().getAssembly()) {
        this.moduleId = moduleId
    }

    /**
     * The router learns its module before the configuration check runs. A null configuration and
     * one with isAvailable false both fire the same restart event.
     */
    override fun beforeStart() {
        if (super.getRouter() != null) {
            super.getRouter().setModule(this)
        }
        val configuration = configuration
        if (configuration == null || !configuration.isAvailable) {
            eventBus.fireEventOnUiThread(CoreEvents.RestartNeededWithDialog())
        }
    }

    override fun build() {}
    override fun onResume() {
        super.onResume()
        if (super.getRouter() != null) {
            super.getRouter().callShowedOnCurrentScreen()
        }
    }

    /**
     * Pause and then hide are both reported to the current screen, in that order, after the base
     * pause has run.
     */
    override fun onPause() {
        super.onPause()
        if (super.getRouter() != null) {
            super.getRouter().callPausedOnCurrentScreen()
            super.getRouter().callHidedOnCurrentScreen()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (super.getRouter() != null) {
            super.getRouter().callDestroyOnCurrentScreen()
        }
    }

    /**
     * Recomputed on every read, so it always reflects what the configuration manager currently
     * holds for moduleId; beforeStart reads it once into a local.
     */
    val configuration: ConfigurationModule?
        get() = configurationManager.getModuleConfiguration(moduleId)
    val description: AndroidModuleDescription?
        get() = servicesStore.getDescription(moduleId)
}
