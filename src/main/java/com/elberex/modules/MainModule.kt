/*
 * Root container module that opens MainActivity and picks what to show first. That is either a
 * saved router state, a URL from MainModuleArguments, or the start module, which configuration may
 * override. Construction registers a logout and login listener on the event bus and resets the
 * biometry-shown flag.
 */
package com.elberex.modules

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.MainModuleArguments
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.screens.android.module.AndroidContainerModule
import com.elberex.view.MainActivity

public class MainModule(eventBus: AppEventBus) : AndroidContainerModule<ModuleArguments>() {

    companion object {

        const val MODULE_ID: Int = 43798
    }
    override fun getId(): Int = MODULE_ID

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val userStorage: UserStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    }

    /**
     * Runs during construction, so this resolves userStorage immediately; the assembly must be
     * ready before a MainModule is created.
     */
    init {
        eventBus.addListener(LogoutListener())
        userStorage.setBiometryWasShown(false)
    }

    override fun getStartModuleId(): Int {
        // Uses this module's own id when the configuration gives no first module.
        return configurationManager.getFirstModuleId() ?: MODULE_ID
    }

    override fun getContainerActivityClass(): Class<out ContainerActivity> {
        return MainActivity::class.java
    }

    override fun startFirstModule(moduleManager: ModuleManager) {
        // Copying into a local lets the type checks below smart-cast it.
        val args = arguments
        // A saved state takes priority over a URL. An empty state counts as no saved state.
        if (args is ContainerRouterStateModuleArguments && !args.state.isEmpty()) {
            // When this module is the router root, the current node moves back to the root item
            // before the state is replayed.
            if (moduleManager.router.root == this) {
                moduleManager.router.setCurrentItemNode(moduleManager.router.rootItemNode)
            }
            moduleManager.fromState(ModuleRouterState(args.state))
        } else if (args is MainModuleArguments) {
            moduleManager.forward(args.url)
        } else {
            super.startFirstModule(moduleManager)
        }
    }

    override fun beforeStart() {}

    override fun build() {}

    override fun onPause() {}

    override fun onDestroy() {}

    override fun onResume() {}

    private inner class LogoutListener :AppEventListener{
        override fun onEvent(event: AppEvent) {
            // Records whether the user started the logout and pauses the download service; a later
            // Login resets the flag to false.
            if (event is CoreEvents.Logout) {
                userStorage.isLogoutByUser = event.isUserAction
                BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java).pause()
            } else if (event is CoreEvents.Login) {
                userStorage.isLogoutByUser = false
            }
        }
    }
}
