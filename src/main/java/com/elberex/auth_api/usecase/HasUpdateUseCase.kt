package com.elberex.auth_api.usecase

import com.elberex.common_utils.usecase.UseCase

/**
 * True when the server offers a newer build of the app than the running one.
 */
abstract class HasUpdateUseCase : UseCase<Unit, Boolean>()
