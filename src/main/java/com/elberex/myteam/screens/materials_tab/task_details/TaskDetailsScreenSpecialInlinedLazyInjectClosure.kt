package com.elberex.myteam.screens.materials_tab.task_details

import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler

/**
 * Resolves the time handler from the application assembly for lazy injection.
 */
object TaskDetailsScreenSpecialInlinedLazyInjectClosure : () -> ElberexTimeHandler {

    /**
     * Returns whatever the assembly resolves for the handler type, so callers must handle null.
     */
    override fun invoke() = BaseApp.getApplication().assembly.getInstance(
        ElberexTimeHandler::class.java
    )
}
