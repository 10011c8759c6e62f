/*
 * Supplies an ElberexTimeHandler taken from the application's assembly on every invocation; the
 * object itself keeps no state.
 */
package com.elberex.learningprograms.screens.learning_items_list.learning_items_more

import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler

object LearningItemsMoreScreenSpecialInlinedLazyInjectClosure : () -> ElberexTimeHandler {

    override fun invoke(): ElberexTimeHandler {
        return BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    }
}
