/*
 * Resolves an ElberexTimeHandler from the application's assembly each time it is invoked. Any
 * caching is left to whoever holds this function.
 */
package com.elberex.learningprograms.screens.learning_items_list

import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler

object LearningItemsListScreenSpecialInlinedLazyInjectClosure : () -> ElberexTimeHandler {
    override fun invoke(): ElberexTimeHandler {
        return BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    }
}
