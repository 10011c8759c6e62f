/*
 * Returns the ModuleDescriptionProvider instance from the application assembly each time it is
 * invoked, as a no-argument function.
 */
package com.elberex.view.menu

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleDescriptionProvider

object DrawerMenuControllerSpecialInlinedLazyInjectClosure2 : () -> ModuleDescriptionProvider {

    override fun invoke(): ModuleDescriptionProvider {
        return BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }
}
