/*
 * Supplies the current user's id as a no-argument function, looking up UserStorage in the
 * application assembly on every call.
 */
package com.elberex.learningprograms.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage

internal object ProgramCommentsInteractorUserIdClosure2 : () -> Int {

    override fun invoke(): Int {
        return BaseApp.getApplication().assembly.getInstance(UserStorage::class.java).user.id
    }
}
