/*
 * Resolves the ElberexTimeHandler from the application's assembly on each call, as a supplier
 * function.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler

object TasksScreenSpecialInlinedLazyInjectClosure : () -> ElberexTimeHandler {
    override fun invoke(): ElberexTimeHandler {
        return BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    }
}
