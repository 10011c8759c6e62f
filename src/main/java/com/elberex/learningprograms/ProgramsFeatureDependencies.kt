/*
 * Lists what the programs feature needs from outside its module; createDependencies reads the
 * user, support and complain repositories from it, each at the moment the matching provider runs.
 */
package com.elberex.learningprograms

import com.elberex.common.features.configuration.configuration_api.data.repository.SupportRepository
import com.elberex.common.features.configuration.configuration_api.usecase.ConfigurationRepository
import com.elberex.complain_api.data.ComplainRepository
import com.elberex.feature_api.FeatureDependencies
import com.elberex.user_api.data.UserRepository

interface ProgramsFeatureDependencies : FeatureDependencies {
    fun userRepository(): UserRepository
    fun supportRepository(): SupportRepository
    fun complainRepository(): ComplainRepository
    fun configurationRepository(): ConfigurationRepository
}
