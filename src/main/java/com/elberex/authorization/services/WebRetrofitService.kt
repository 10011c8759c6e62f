/*
 * Builds a singleton Retrofit client for the injected base URL and exposes one suspend call that
 * fetches content from a given URL through WebInterface. The OkHttp client uses the app's
 * SslConfiguration socket factory and trust manager, plus a WebCookieJar for cookies.
 */
package com.elberex.authorization.services

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.services.ssl.SslConfiguration
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

@Singleton
class WebRetrofitService @Inject constructor(
    @BaseUrl baseUrl: String,
) {

    private val service: WebInterface

    init {
        val log = HttpLoggingInterceptor()
        // Level NONE keeps the interceptor silent; raising the level turns on traffic logging.
        log.level = HttpLoggingInterceptor.Level.NONE

        // Requires the application assembly to be ready when the service is first constructed.
        val sslConfig = BaseApp.application.assembly.getInstance(SslConfiguration::class.java)

        val httpClient = OkHttpClient
            .Builder()
            .sslSocketFactory(sslConfig.sslContext.socketFactory, sslConfig.trustManager)
            .cookieJar(WebCookieJar())
            .addInterceptor(log)
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .build()

        service = retrofit.create(WebInterface::class.java)
    }

    private fun createGson(): GsonBuilder = GsonBuilder()
        .setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)

    suspend fun getContent(url: String) = service.getContent(url)
}
