/*
 * Every repository and use case here is a lazy property, so each is built on first read and the
 * same instance is returned after that. The pieces depend on one another in a chain: the two use
 * cases take the configuration repository, and that repository takes the domain repository.
 * Reading either use case therefore builds everything beneath it first. The same instances reach
 * other code in two ways: through the feature API, and through a dependency container whose
 * provider methods return those properties.
 */
package com.elberex.common.features.configuration.configuration

import com.elberex.common.features.configuration.configuration.data.repository.ConfigurationRepositoryImpl
import com.elberex.common.features.configuration.configuration.data.repository.DomainRepositoryImpl
import com.elberex.common.features.configuration.configuration.data.repository.SupportRepositoryImpl
import com.elberex.common.features.configuration.configuration.usecase.GetConfigurationUseCaseImpl
import com.elberex.common.features.configuration.configuration.usecase.GetModulesUseCaseImpl
import com.elberex.common.features.configuration.configuration_api.ConfigurationFeatureApi
import com.elberex.common.features.configuration.configuration_api.data.repository.DomainRepository
import com.elberex.common.features.configuration.configuration_api.data.repository.SupportRepository
import com.elberex.common.features.configuration.configuration_api.usecase.ConfigurationRepository
import com.elberex.common.features.configuration.configuration_api.usecase.GetConfigurationUseCase
import com.elberex.common.features.configuration.configuration_api.usecase.GetModulesUseCase
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.DomainProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.feather.Provides
import com.elberex.screens.assembly.DependencyContainer

/**
 * Builds the configuration repositories and use cases once, over the configuration manager and
 * the domain table.
 */
internal class ConfigurationFeature : ConfigurationFeatureApi {

    /**
     * This is a getter with no backing field, so every read asks the assembly again; it works only
     * once BaseApp's application is set and ConfigurationManager is bound there.
     */
    private val configurationManager: ConfigurationManager
        get() = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    /**
     * Built on first read from the DomainProvider bound in the assembly.
     */
    override val domainRepository: DomainRepository by lazy {
        DomainRepositoryImpl(BaseApp.getApplication().assembly.getInstance(DomainProvider::class.java))
    }

    /**
     * Reading this also forces domainRepository, since it is passed in.
     */
    override val configurationRepository: ConfigurationRepository by lazy {
        ConfigurationRepositoryImpl(configurationManager, domainRepository)
    }

    override val configurationUseCase: GetConfigurationUseCase by lazy {
        GetConfigurationUseCaseImpl(configurationRepository)
    }

    /**
     * Needs only the configuration manager and no domain data.
     */
    override val supportRepository: SupportRepository by lazy { SupportRepositoryImpl(configurationManager) }

    /**
     * Private, so it is reachable only through the container's modulesUseCase provider and not
     * through the feature API.
     */
    private val modulesUseCase: GetModulesUseCase by lazy { GetModulesUseCaseImpl(configurationRepository) }

    /**
     * Each call returns a new container object, but its providers return the lazy properties, so
     * the assembly and API callers get the same instances.
     */
    fun createDependencies(): DependencyContainer = object : DependencyContainer {
        @Provides
        fun configurationUseCase(): GetConfigurationUseCase = configurationUseCase

        @Provides
        fun modulesUseCase(): GetModulesUseCase = modulesUseCase

        @Provides
        fun configurationRepository(): ConfigurationRepository = configurationRepository

        @Provides
        fun domainRepository(): DomainRepository = domainRepository

        @Provides
        fun supportRepository(): SupportRepository = supportRepository
    }
}
