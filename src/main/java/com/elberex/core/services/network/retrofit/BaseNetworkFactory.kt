/*
 * Assembles a Retrofit builder with the injected base URL, Gson converter, OkHttp client and three
 * custom call adapter factories, left unbuilt so callers can add settings.
 */
package com.elberex.core.services.network.retrofit

import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.ElberexBeanCallAdapterFactory
import com.elberex.core.services.network.ElberexRxJava2CallAdapterFactory
import com.elberex.core.services.network.ResponseDtoCallAdapterFactory
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base factory of API, used for activated retrofit client
 */
class BaseNetworkFactory(
        private val baseUrl: String,
        private val gson: Gson,
        private val okHttpClient: OkHttpClient,
        private val eventBus: AppEventBus
) : NetworkApiFactory {
    /**
     * A fresh builder is made on each call, so one caller's additions never reach another;
     * Retrofit tries adapter factories in the order added, so the RxJava2 one, which gets the
     * event bus, is tried first.
     */
    override fun getRetrofit(): Retrofit.Builder =
            Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(ElberexRxJava2CallAdapterFactory.create(eventBus))
                    .addCallAdapterFactory(ElberexBeanCallAdapterFactory.create())
                    .addCallAdapterFactory(ResponseDtoCallAdapterFactory.create())
                    .client(okHttpClient)
}
