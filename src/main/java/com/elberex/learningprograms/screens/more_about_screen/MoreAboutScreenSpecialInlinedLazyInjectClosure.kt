package com.elberex.learningprograms.screens.more_about_screen

import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler

/**
 * Resolves the ElberexTimeHandler from the application's assembly each time it is invoked.
 */
object MoreAboutScreenSpecialInlinedLazyInjectClosure : () -> Any? {
    override fun invoke(): Any? {
        return BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    }
}
