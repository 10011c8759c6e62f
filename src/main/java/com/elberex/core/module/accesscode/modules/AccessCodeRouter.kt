/*
 * Picks the root screen of the access-code module. When the module was opened with
 * AccessModuleArguments, their attempts and expiresIn are copied into the screen's arguments;
 * otherwise the screen starts without arguments.
 */
package com.elberex.core.module.accesscode.modules

import com.elberex.common.modules.AccessModuleArguments
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreen
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreenArguments
import com.elberex.core.screens.BaseRouter
import com.elberex.modules.ModuleArguments
import com.elberex.router.Router
import com.elberex.screens.Screen

import javax.inject.Inject

class AccessCodeRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>
) : BaseRouter(router) {

    override fun handleArguments(arguments: ModuleArguments?) {
        // Reads module.arguments rather than the parameter and casts it, so non-null module
        // arguments must be AccessModuleArguments.
        if (module.arguments != null) {
            setRoot(
                AccessCodeScreen::class.java,
                AccessCodeScreenArguments(
                    (module.arguments as AccessModuleArguments).attempts,
                    (module.arguments as AccessModuleArguments).expiresIn
                )
            )
        } else {
            setRoot(AccessCodeScreen::class.java)
        }
    }
}
