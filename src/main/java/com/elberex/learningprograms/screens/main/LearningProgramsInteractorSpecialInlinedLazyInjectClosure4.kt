/*
 * Fetches UserStorage from the application's assembly on every invocation. The object itself holds
 * no state.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage

object LearningProgramsInteractorSpecialInlinedLazyInjectClosure4 : () -> UserStorage {
    override fun invoke(): UserStorage {
        return BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    }
}
