/*
 * Forwards an optional push token to the mobile service, passing null when either the arguments or
 * their token is null.
 */
package com.elberex.mobileservice.api

import com.elberex.common_utils.usecase.UseCase

class SendPushTokenUseCase(
        private val service: MobileService
) : UseCase<SendPushTokenUseCase.Arguments?, Unit>() {

    override suspend fun execute(args: Arguments?) {
        service.sendPushToken(args?.token)
    }

    class Arguments(
            val token: String?
    )
}
