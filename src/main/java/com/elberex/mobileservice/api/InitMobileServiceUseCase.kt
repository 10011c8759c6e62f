/*
 * Runs the mobile service's initialize and returns true if it completes, or false if it throws,
 * instead of propagating the error.
 */
package com.elberex.mobileservice.api

import com.elberex.common_utils.usecase.UseCase

class InitMobileServiceUseCase(
        private val service: MobileService
) : UseCase<Unit?, Boolean>() {

    override suspend fun execute(args: Unit?): Boolean {
        return kotlin.runCatching {
            service.initialize()
        }.isSuccess
    }
}
