/*
 * After a successful login, moves the app into the main module, unless the core activity is
 * already on screen. Intents flagged with "postConvert" first get their target module taken from
 * the url path and their url rewritten by WebUrlConverter for the killed-app state. The flag is
 * then cleared. ModuleManager then roots the main module with the arguments, which may now be
 * changed. Finally, login is announced by a system broadcast and an app event, and ReminderService
 * is started.
 */
package com.elberex.modules.auth

import android.content.Intent
import com.elberex.ElberexApp
import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.events.CoreEvents
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.WebUrlConverter
import com.elberex.core.screens.MainModuleArguments
import com.elberex.modules.MainModule
import com.elberex.modules.ModuleManager
import com.elberex.reminder.ReminderService
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

class ElberexAuthRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) :
    AuthRouter(router) {

    override fun startMainModule() {
        // If the core activity is visible, the method returns here, so no module is rooted, no
        // login broadcast or event is fired and no service is started.
        if ((BaseApp.getApplication() as ElberexApp).isCoreActivityVisible) {
            return
        }

        // Resolve the target module and convert the url for intents marked for post conversion
        (module.arguments as? MainModuleArguments)?.let { mainArgs ->
            if (mainArgs.intent?.getBooleanExtra("postConvert", false) == true) {
                val url = Url(mainArgs.url)
                // The module comes from index 1 of the path segments, for example ["app",
                // "courses", "7"] gives "courses". A path with zero or one segment falls back to
                // "dashboard". This reads the url before it is converted below.
                mainArgs.module = url.pathSegments.let {
                    if (it.size > 1)
                        it[1]
                    else
                        "dashboard"
                }

                mainArgs.url = BaseApp.getApplication().assembly
                    .getInstance(WebUrlConverter::class.java)
                    .convert(mainArgs.url, ApplicationState.KILLED_APP).stringUrl

                // Removing the flag keeps a later call with the same intent from converting the
                // already converted url a second time.
                mainArgs.intent?.removeExtra("postConvert")
            }
        }

        BaseApp.getApplication().assembly.getInstance(ModuleManager::class.java).apply {
            rootModule(MainModule.MODULE_ID, module.arguments)
        }
        BaseApp.getApplication().sendBroadcast(Intent("com.elberex.login"))
        BaseApp.getApplication().appEventBus.fireEvent(CoreEvents.Login())
        try {
            // Android can refuse to start a service while the app is in the background. That
            // failure is logged and ignored, and the login events above have already been sent.
            BaseApp.getApplication().startService(Intent(BaseApp.getApplication(), ReminderService::class.java))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
