package com.elberex.core.services.configuration.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.api.ErrorBeanDeserializer
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.configuration.data.ConfigurationDto
import com.elberex.core.services.configuration.data.ConfigurationModuleDto
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.GsonBuilder
import javax.inject.Inject
import okhttp3.OkHttpClient

/**
 * The company configuration, its module list and the company of a domain. The configuration's
 * errors are checked for the app-wide codes (an access code needed, an unsupported version,
 * maintenance, a disabled company), which are announced on the event bus; the caller still gets
 * the answer with its error.
 */
class ConfigurationApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<ConfigurationApi>(baseUrl, okHttpClient, eventBus) {

    private val errorChecker = ErrorChecker(eventBus)

    override fun getServiceClass(): Class<ConfigurationApi> = ConfigurationApi::class.java

    // The error's "log" object (e.g. the access code's attempts) is kept.
    override fun createGson(): GsonBuilder =
        super.createGson().registerTypeHierarchyAdapter(ErrorBean::class.java, ErrorBeanDeserializer())

    suspend fun updateConfig(companyId: Int): BaseElberexBean<ConfigurationDto, Any> =
        retrofitService.getConfiguration(companyId).also {
            try {
                errorChecker.checkError(it)
            } catch (ignore: Exception) {
                // the caller reads the error from the answer
            }
        }

    suspend fun getModules(): BaseElberexBean<List<ConfigurationModuleDto>, Any> = retrofitService.getModules()

    suspend fun getBranding(domain: String): BaseElberexBean<BrandingDto, Any> = retrofitService.getBranding(domain)

    class BrandingDto(val companyId: Int?)
}
