/*
 * Resolves the time handler from the application's assembly each time it is invoked; as a function
 * object it can feed a lazy delegate.
 */
package com.elberex.learningprograms.screens.details_trajectory

import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler

object TrajectoryDetailsScreenSpecialInlinedLazyInjectClosure : () -> ElberexTimeHandler {
    override fun invoke(): ElberexTimeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
}
