/*
 * Builds a Retrofit client for the last-build endpoint and turns its wrapped reply into the build
 * data. Boolean flags are sent as 1 or 0, and the platform query defaults to android.
 */
package com.elberex.update_common.network

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.network.retrofit.NetworkApiFactory
import com.elberex.update_api.data.UpdateApkDto
import com.elberex.update_api.network.UpdateApiService
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Asks the server for the company's last Android build; market selects the store link instead of
 * the APK file.
 */
class UpdateApiServiceImpl(
    apiFactory: NetworkApiFactory,
    private val market: Boolean
) : UpdateApiService {

    /**
     * The Retrofit API is created once for each service instance.
     */
    private val api: UpdateNetworkApi = apiFactory.getRetrofit().build().create(UpdateNetworkApi::class.java)

    override suspend fun getLastBuild(companyId: Int, isUnitedBuild: Boolean): UpdateApkDto {
        val response = api.getLastBuild(companyId, isUnitedBuild.toInt(), market.toInt())
        // A reply without success data becomes an IllegalStateException that names the company id.
        return response.success ?: throw IllegalStateException("no build for company $companyId")
    }

    /**
     * true gives 1 and false gives 0, the form the united and market queries take.
     */
    private fun Boolean.toInt() = if (this) 1 else 0

    interface UpdateNetworkApi {
        @GET("builds/last")
        suspend fun getLastBuild(
            @Query("company_id") companyId: Int,
            @Query("united") united: Int,
            @Query("market") market: Int,
            @Query("platform") platform: String = "android"
        ): BaseElberexBean<UpdateApkDto, Any>
    }
}
