/*
 * Answers a configuration request by passing the integer argument straight to the injected
 * ConfigurationRepository and returning its ConfigurationBean, adding no caching, checks or error
 * handling of its own.
 */
package com.elberex.common.features.configuration.configuration.usecase

import com.elberex.common.features.configuration.configuration_api.usecase.ConfigurationRepository
import com.elberex.common.features.configuration.configuration_api.usecase.GetConfigurationUseCase
import com.elberex.core.services.configuration.data.ConfigurationBean

internal class GetConfigurationUseCaseImpl(private val repository: ConfigurationRepository) :
    GetConfigurationUseCase() {

    override suspend fun execute(args: Int): ConfigurationBean {
        return repository.getConfiguration(args)
    }
}
