/*
 * Implements CertificatesApi by passing each call straight to retrofitService from
 * RetrofitInteractorService, with getServiceClass naming the interface that base class works with.
 */
package com.elberex.core.screens.certificates

import com.elberex.core.data.certificates.CertificatesResponse
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call

class CertificatesApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<CertificatesApi>(
    baseUrl,
    okClient,
    eventBus
),
    CertificatesApi {

    /**
     * As a Retrofit suspend call, a non-2xx response or a network failure surfaces here as a
     * thrown exception.
     */
    override suspend fun getCertificates(): CertificatesResponse {
        return retrofitService.getCertificates()
    }

    override fun getTestCertificate(testId: Int): Call<ResponseBody> {
        return retrofitService.getTestCertificate(testId)
    }

    /**
     * The programId argument is sent as the trainingId path segment.
     */
    override fun getProgramCertificate(programId: Int): Call<ResponseBody> {
        return retrofitService.getProgramCertificate(programId)
    }

    override fun getServiceClass(): Class<CertificatesApi> {
        return CertificatesApi::class.java
    }
}
