package com.elberex.auth_api.usecase

import com.elberex.common_utils.usecase.UseCase

/**
 * Logs the user out: clears the stored auth data and the user's session state.
 */
abstract class LogoutUseCase : UseCase<Unit, Unit>()
