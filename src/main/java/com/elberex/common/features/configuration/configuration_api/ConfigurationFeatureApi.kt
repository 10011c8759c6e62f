/*
 * Declares what the configuration feature exposes through the FeatureApi contract: the
 * configuration repository, the configuration use case, and repositories for domains and support
 * contacts.
 */
package com.elberex.common.features.configuration.configuration_api

import com.elberex.common.features.configuration.configuration_api.data.repository.DomainRepository
import com.elberex.common.features.configuration.configuration_api.data.repository.SupportRepository
import com.elberex.common.features.configuration.configuration_api.usecase.ConfigurationRepository
import com.elberex.common.features.configuration.configuration_api.usecase.GetConfigurationUseCase
import com.elberex.feature_api.FeatureApi

interface ConfigurationFeatureApi : FeatureApi {
    val configurationRepository: ConfigurationRepository
    /**
     * Only the configuration use case is exposed here; GetModulesUseCase is not part of this API.
     */
    val configurationUseCase: GetConfigurationUseCase
    val domainRepository: DomainRepository
    val supportRepository: SupportRepository
}
