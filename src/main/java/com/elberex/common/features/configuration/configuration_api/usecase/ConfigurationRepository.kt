/*
 * Data access contract for configuration: a full configuration by integer id, the module list,
 * single modules and a company id looked up by domain URL.
 */
package com.elberex.common.features.configuration.configuration_api.usecase

import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.configuration.data.ConfigurationBean

interface ConfigurationRepository {
    suspend fun getConfiguration(id: Int): ConfigurationBean
    suspend fun getModuleList(): List<ConfigurationModule>
    /**
     * Nullable results here mean callers must handle absence.
     */
    suspend fun getModule(id: Int): ConfigurationModule?
    suspend fun getCompanyIdByDomain(url: String): Int?
}
