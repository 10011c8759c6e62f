/*
 * Builds one anonymous DependencyContainer whose providers hand out two OkHttpClients made by
 * OkHttpService, its SslConfiguration and an AuthStorage. Both clients get the same two
 * interceptor providers and key-value store; only the main client gets the Authenticator.
 */
package com.elberex.core.services.configuration.api

import com.elberex.core.di.InterceptorProvider
import com.elberex.core.di.annotations.NetworkProviders
import com.elberex.core.di.annotations.UploadOkHttp
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.KeyValueAuthStorage
import com.elberex.core.services.ssl.SslConfiguration
import com.elberex.feather.Provides
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton
import okhttp3.Authenticator
import okhttp3.OkHttpClient

/**
 * The network part of the app: the HTTP clients, their TLS trust and the session store.
 */
class NetworkServicesDependencyContainer {

    fun get(): DependencyContainer = object : DependencyContainer {

        // The main client: OkHttp asks the injected Authenticator to retry requests answered with
        // 401.
        @Provides
        @Singleton
        fun provideOkHttpClient(
            service: OkHttpService,
            interceptors: InterceptorProvider,
            @NetworkProviders networkInterceptors: InterceptorProvider,
            authenticator: Authenticator,
            keyValueStore: KeyValueStore
        ): OkHttpClient = service.createClient(interceptors, networkInterceptors, authenticator, keyValueStore)

        /**
         * Uploads send the same headers but take no part in token refresh.
         */
        @Provides
        @Singleton
        @UploadOkHttp
        fun provideUploadOkHttpClient(
            service: OkHttpService,
            interceptors: InterceptorProvider,
            @NetworkProviders networkInterceptors: InterceptorProvider,
            keyValueStore: KeyValueStore
        ): OkHttpClient = service.createClient(interceptors, networkInterceptors, null, keyValueStore)

        // Not a singleton, but OkHttpService keeps the configuration it first made, so each call
        // gives the same instance until initCustomCertificate replaces it.
        @Provides
        fun provideSslConfiguration(service: OkHttpService): SslConfiguration = service.getSslConfiguration()

        // One KeyValueAuthStorage over the shared key-value store.
        @Provides
        @Singleton
        fun provideAuthStorage(keyValueStore: KeyValueStore): AuthStorage = KeyValueAuthStorage(keyValueStore)
    }
}
