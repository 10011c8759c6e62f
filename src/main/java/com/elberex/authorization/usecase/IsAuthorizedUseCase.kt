/*
 * Treats the user as authorized only when a non-empty access token exists and the stored old
 * company id equals the current one, so a company change reads as unauthorized.
 */
package com.elberex.authorization.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.auth.AuthStorage

class IsAuthorizedUseCase(
    private val storage: AuthStorage
) : UseCase<Unit, Boolean>() {

    override suspend fun execute(args: Unit): Boolean {
        return (storage.oldCompanyId == storage.currentCompanyId) && !storage.accessToken.isNullOrEmpty()
    }
}
