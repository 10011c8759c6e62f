package com.elberex.core.services.configuration.api

import android.content.Context
import com.elberex.core.app.ConnectivityInterceptor
import com.elberex.core.di.InterceptorProvider
import com.elberex.core.services.ssl.SslConfiguration
import com.elberex.keyvaluestore.KeyValueStore
import okhttp3.Authenticator
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Builds the app's HTTP clients: header interceptors, the offline check, token refresh on 401,
 * the stored request timeout and the app's TLS trust.
 */
@Singleton
class OkHttpService @Inject constructor(private val context: Context) {

    private var sslConfiguration: SslConfiguration? = null

    /**
     * Sets up the TLS trust of the app's connections. No custom certificate ships with the app, so
     * the system's authorities are trusted; plain http is not affected.
     */
    @Synchronized
    fun initCustomCertificate() {
        sslConfiguration = SslConfiguration(emptyList())
    }

    @Synchronized
    fun getSslConfiguration(): SslConfiguration = sslConfiguration ?: SslConfiguration(emptyList()).also {
        sslConfiguration = it
    }

    fun createClient(
        interceptors: InterceptorProvider,
        networkInterceptors: InterceptorProvider,
        authenticator: Authenticator?,
        keyValueStore: KeyValueStore
    ): OkHttpClient {
        val timeout = keyValueStore.getInt(API_TIMEOUT, DEFAULT_TIMEOUT_SECONDS).toLong()
        val ssl = getSslConfiguration()
        val dispatcher = Dispatcher()
        return OkHttpClient.Builder()
            .dispatcher(dispatcher)
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
            .sslSocketFactory(ssl.sslContext.socketFactory, ssl.trustManager)
            .addInterceptor(ConnectivityInterceptor(context, dispatcher))
            .apply {
                interceptors.get().forEach { addInterceptor(it) }
                networkInterceptors.get().forEach { addNetworkInterceptor(it) }
                authenticator?.let { authenticator(it) }
            }
            .build()
    }

    companion object {
        const val API_TIMEOUT = "api_timeout"
        const val DEFAULT_TIMEOUT_SECONDS = 60
    }
}
