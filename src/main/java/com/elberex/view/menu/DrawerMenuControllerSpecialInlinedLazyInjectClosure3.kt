/*
 * Returns the ToolbarController instance from the application assembly each time it is invoked, as
 * a no-argument function.
 */
package com.elberex.view.menu

import com.elberex.core.app.BaseApp
import com.elberex.screens.android.view.ToolbarController

object DrawerMenuControllerSpecialInlinedLazyInjectClosure3 : () -> ToolbarController {

    override fun invoke(): ToolbarController {
        return BaseApp.getApplication().assembly.getInstance(ToolbarController::class.java)
    }
}
