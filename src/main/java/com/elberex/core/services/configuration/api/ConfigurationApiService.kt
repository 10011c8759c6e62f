package com.elberex.core.services.configuration.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.configuration.data.ConfigurationDto
import com.elberex.core.services.configuration.data.ConfigurationModuleDto
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient

/**
 * The company configuration, its module list and the company of a domain.
 */
class ConfigurationApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<ConfigurationApi>(baseUrl, okHttpClient, eventBus) {

    override fun getServiceClass(): Class<ConfigurationApi> = ConfigurationApi::class.java

    suspend fun updateConfig(companyId: Int): BaseElberexBean<ConfigurationDto, Any> =
        retrofitService.getConfiguration(companyId)

    suspend fun getModules(): BaseElberexBean<List<ConfigurationModuleDto>, Any> = retrofitService.getModules()

    suspend fun getBranding(domain: String): BaseElberexBean<BrandingDto, Any> = retrofitService.getBranding(domain)

    class BrandingDto(val companyId: Int?)
}
