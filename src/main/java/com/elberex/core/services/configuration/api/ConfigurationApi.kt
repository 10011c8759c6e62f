/*
 * Suspending Retrofit endpoints: a company's configuration by id, the module list, and the
 * branding of a domain, whose answer carries the company id. ConfigurationApiService calls them
 * and checks the configuration answer for app-wide error codes.
 */
package com.elberex.core.services.configuration.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.configuration.data.ConfigurationDto
import com.elberex.core.services.configuration.data.ConfigurationModuleDto
import retrofit2.http.GET
import retrofit2.http.Query

interface ConfigurationApi {
    @GET("configuration")
    suspend fun getConfiguration(@Query("company_id") companyId: Int): BaseElberexBean<ConfigurationDto, Any>

    @GET("modules")
    suspend fun getModules(): BaseElberexBean<List<ConfigurationModuleDto>, Any>

    @GET("branding")
    suspend fun getBranding(@Query("domain") domain: String): BaseElberexBean<ConfigurationApiService.BrandingDto, Any>
}
