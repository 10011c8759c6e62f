/*
 * Binds UseCase's type parameters so that it takes no input and produces a UserTable.
 */
package com.elberex.user_api.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.user_api.data.model.UserTable

abstract class GetUserUseCase : UseCase<Unit, UserTable>()
