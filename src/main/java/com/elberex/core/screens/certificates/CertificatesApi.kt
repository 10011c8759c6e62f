/*
 * Retrofit endpoints under the base URL. The certificate list is parsed into CertificatesResponse
 * by a suspend call. Test and training certificates come back as raw ResponseBody Calls that run
 * only when executed or enqueued.
 */
package com.elberex.core.screens.certificates

import com.elberex.core.data.certificates.CertificatesResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface CertificatesApi {

    @GET("certificates")
    suspend fun getCertificates(
    ): CertificatesResponse

    @GET("certificates/tests/{testId}")
    fun getTestCertificate(
        @Path("testId") testId: Int
    ): Call<ResponseBody>


    @GET("certificates/trainings/{trainingId}")
    fun getProgramCertificate(
        @Path("trainingId") trainingId: Int
    ): Call<ResponseBody>
}
