/*
 * Sends the current time from TimeHandler to the backend as a "last_active" JSON property. The
 * request goes through the ElberexApi Retrofit interface, which the RetrofitInteractorService base
 * builds from the injected base URL, OkHttp client and event bus.
 */
package com.elberex.services

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ElberexApiService
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.services.time.TimeHandler
import com.google.gson.JsonObject

import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import okhttp3.OkHttpClient

class ElberexService @Inject constructor(
        @BaseUrl baseUrl: String,
        okClient: OkHttpClient,
        eventBus: AppEventBus,
        private val timeHandler: TimeHandler
) : RetrofitInteractorService<ElberexApi>(baseUrl, okClient, eventBus), ElberexApiService {

    /**
     * Tells the base class which Retrofit interface to build; getRetrofitService hands back an
     * instance of it.
     */
    override fun getServiceClass(): Class<ElberexApi> {
        return ElberexApi::class.java
    }

    override fun sendLastActive() {
        val api = getRetrofitService()
        val body = JsonObject()
        body.addProperty("last_active", timeHandler.getTime())
        // Fire-and-forget: the result and any error are ignored
        api.sendActivity(body)
            .subscribeOn(Schedulers.io())
            .subscribe { _, _ -> }
    }

}
