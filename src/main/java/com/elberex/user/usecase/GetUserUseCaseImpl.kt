/*
 * Adapts UserRepository to the GetUserUseCase contract, so callers get a UserTable without
 * touching the repository.
 */
package com.elberex.user.usecase

import com.elberex.user_api.data.UserRepository
import com.elberex.user_api.data.model.UserTable
import com.elberex.user_api.usecase.GetUserUseCase

class GetUserUseCaseImpl(
    private val userRepository: UserRepository
) : GetUserUseCase() {

    override suspend fun execute(args: Unit): UserTable = userRepository.getUser()
}
