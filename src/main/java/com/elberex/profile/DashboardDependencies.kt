/*
 * Declares the external input the dashboard feature needs: a UserRepository.
 */
package com.elberex.profile

import com.elberex.feature_api.FeatureDependencies
import com.elberex.user_api.data.UserRepository

interface DashboardDependencies : FeatureDependencies {
    val userRepository: UserRepository
}
