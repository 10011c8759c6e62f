/*
 * Function object that returns the ModuleManager from the application assembly on every
 * invocation, matching the shape a lazy initializer takes.
 */
package com.elberex.profile

import com.elberex.core.app.BaseApp
import com.elberex.modules.ModuleManager

object ProfileAndroidRouterSpecialInlinedLazyInjectClosure : () -> ModuleManager {
    override fun invoke(): ModuleManager {
        return BaseApp.getApplication().assembly.getInstance(ModuleManager::class.java)
    }
}
