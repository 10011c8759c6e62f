/*
 * Blanks both stored credentials by writing empty strings for the access token and the refresh
 * token.
 */
package com.elberex.authorization.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.auth.AuthStorage

class ClearTokensUseCase(
    private val storage: AuthStorage
): UseCase<ClearTokensUseCase.Argument, Unit>(){

    class Argument()

    override suspend fun execute(args: Argument) {
        storage.setAccessToken("")
        storage.setRefreshToken("")
    }
}
