/*
 * Declares everything the authorization feature needs from outside it: a company-change dialog,
 * domain and configuration repositories, a configuration use case, a company-id use case and an
 * update API service. AuthFeatureHolder passes an implementation of this interface to
 * AuthFeature.createDependencies before it builds the feature.
 */
package com.elberex.authorization

import com.elberex.common.features.configuration.configuration_api.data.repository.DomainRepository
import com.elberex.common.features.configuration.configuration_api.usecase.ConfigurationRepository
import com.elberex.common.features.configuration.configuration_api.usecase.GetConfigurationUseCase
import com.elberex.deeplink_api.dialog.ChangeCompanyDialog
import com.elberex.deeplink_api.usecase.GetCompanyIdUseCase
import com.elberex.feature_api.FeatureDependencies
import com.elberex.update_api.network.UpdateApiService

interface AuthFeatureDependencies : FeatureDependencies {
    fun getChangeCompanyDialog(): ChangeCompanyDialog
    fun getDomainRepository(): DomainRepository
    fun getConfigurationRepository(): ConfigurationRepository
    fun getConfigurationUseCase(): GetConfigurationUseCase
    fun getCompanyIdUseCase(): GetCompanyIdUseCase

    fun updateApiService(): UpdateApiService
}
