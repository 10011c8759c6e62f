/*
 * Returns the flag reported by the UserDataDropListener's get() and adds no logic of its own.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.services.UserDataDropListener
import com.elberex.common_utils.usecase.UseCase

class IsDataDroppedUseCase(
    private val storage: UserDataDropListener
) : UseCase<Unit, Boolean>() {

    override suspend fun execute(args: Unit): Boolean {
        return storage.get()
    }

}
