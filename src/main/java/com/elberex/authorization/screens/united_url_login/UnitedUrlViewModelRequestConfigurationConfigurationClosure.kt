/*
 * Fetches the configuration bean for a company ID from the view model's configuration repository,
 * as a suspend function of a coroutine scope. Repository errors reach the caller unchanged.
 */
package com.elberex.authorization.screens.united_url_login

import com.elberex.core.services.configuration.data.ConfigurationBean

import kotlinx.coroutines.CoroutineScope

/**
 * Запрос конфигурации по идентификатору компании.
 */
internal class UnitedUrlViewModelRequestConfigurationConfigurationClosure(
    private val viewModel: UnitedUrlViewModel,
    private val id: Int,
) : suspend (CoroutineScope) -> ConfigurationBean {
    override suspend fun invoke(scope: CoroutineScope): ConfigurationBean {
        return viewModel.configurationRepository.getConfiguration(id)
    }
}
