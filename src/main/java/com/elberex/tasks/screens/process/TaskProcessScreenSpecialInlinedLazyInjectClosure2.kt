/*
 * Fetches the ElberexTimeHandler from the application's assembly on every call, with no caching
 * here.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler

object TaskProcessScreenSpecialInlinedLazyInjectClosure2 : () -> ElberexTimeHandler {

    override fun invoke(): ElberexTimeHandler {
        return BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    }
}
