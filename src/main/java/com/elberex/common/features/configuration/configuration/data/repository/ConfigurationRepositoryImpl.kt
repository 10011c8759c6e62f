/*
 * Loads a company's configuration through the configuration manager by refreshing it, checking
 * that it exists and belongs to the requested company, and then storing its branding domain in the
 * domain repository as a side effect. The module list is refreshed before it is read. Single
 * modules and company-by-domain lookups go straight to the manager.
 */
package com.elberex.common.features.configuration.configuration.data.repository

import com.elberex.common.features.configuration.configuration_api.data.DomainItem
import com.elberex.common.features.configuration.configuration_api.data.repository.DomainRepository
import com.elberex.common.features.configuration.configuration_api.usecase.ConfigurationRepository
import com.elberex.core.services.CodeException
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.configuration.data.ConfigurationBean

internal class ConfigurationRepositoryImpl(
    private val configurationManager: ConfigurationManager,
    private val domainRepository: DomainRepository,
) : ConfigurationRepository {

    override suspend fun getConfiguration(id: Int): ConfigurationBean {
        try {
            configurationManager.updateConfiguration(id)
        } catch (e: Throwable) {
            // Other update failures fall back to the stored configuration
            if (e is CodeException) {
                throw e
            }
        }
        if (!configurationManager.hasConfiguration(id)) {
            error("configuration does not exists")
        }

        return configurationManager.configuration.apply {
            // The manager exposes one current configuration, so a stored configuration for a
            // different company is rejected rather than returned.
            if (companyId != id) {
                error("configuration with id $id not selected")
            }
            branding?.let { brending ->
                val brandingId = brending.companyId ?: return@let
                val brandingDomain = brending.domain ?: return@let
                domainRepository.addDomain(DomainItem(id = brandingId, name = brandingDomain))
            }
        }
    }

    override suspend fun getModuleList(): List<ConfigurationModule> {
        configurationManager.updateModules()
        return configurationManager.configuration.modules
    }

    override suspend fun getModule(id: Int): ConfigurationModule? {
        return configurationManager.getModuleConfiguration(id)
    }

    override suspend fun getCompanyIdByDomain(url: String): Int? {
        val domain = url.substringAfter("://").substringBefore("/")
        return configurationManager.getCompanyIdByDomain(domain)
    }
}
