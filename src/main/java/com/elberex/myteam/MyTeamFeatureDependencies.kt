/*
 * Declares what the team feature needs from outside, namely a GetUserUseCase.
 */
package com.elberex.myteam

import com.elberex.feature_api.FeatureDependencies
import com.elberex.user_api.usecase.GetUserUseCase

interface MyTeamFeatureDependencies : FeatureDependencies {

    fun getUserUseCase(): GetUserUseCase
}
