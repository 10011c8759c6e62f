/*
 * Declares the user feature's entry points, handing out both its repository and its get-user use
 * case.
 */
package com.elberex.user_api

import com.elberex.feature_api.FeatureApi
import com.elberex.user_api.data.UserRepository
import com.elberex.user_api.usecase.GetUserUseCase

interface UserFeatureApi : FeatureApi {

    fun getUserRepository(): UserRepository

    fun getUserUseCase(): GetUserUseCase
}
