/*
 * Supplies the module list by delegating the Unit-argument execute call to
 * ConfigurationRepository.getModuleList and returning that list unchanged, so any repository
 * failure reaches the caller.
 */
package com.elberex.common.features.configuration.configuration.usecase

import com.elberex.common.features.configuration.configuration_api.usecase.ConfigurationRepository
import com.elberex.common.features.configuration.configuration_api.usecase.GetModulesUseCase
import com.elberex.core.services.configuration.ConfigurationModule

internal class GetModulesUseCaseImpl(private val repository: ConfigurationRepository) :
    GetModulesUseCase() {
    override suspend fun execute(args: Unit): List<ConfigurationModule> {
        return repository.getModuleList()
    }
}
