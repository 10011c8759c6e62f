/*
 * Builds a JSON body holding the entered code and posts it through a Retrofit service tied to the
 * base URL. That service reads error beans with ErrorBeanDeserializer, so a rejected code comes
 * back with an AccessLogError. isConnected lets the caller check the network before sending.
 * setAccessCodeNeeded keeps the result as a boolean in the key-value store.
 */
package com.elberex.core.module.accesscode.modules.screens

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.api.ErrorBeanDeserializer
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.module.accesscode.api.AccessCodeApi
import com.elberex.core.module.accesscode.api.AccessLogError
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.interactor.Interactor
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import io.reactivex.Single
import okhttp3.OkHttpClient
import javax.inject.Inject

/**
 * Sends the access code to the server and keeps whether one is still needed.
 */
class AccessCodeInteractor @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val networkStateProvider: NetworkStateProvider,
    private val keyValueStore: KeyValueStore
) : Interactor() {

    companion object {
        /**
         * The key-value store key under which setAccessCodeNeeded writes its flag; anyone reading
         * the flag must use the same key.
         */
        const val ACCESS_CODE_NEEDED = "access_code_needed"
    }

    /**
     * The error's "log" object carries the attempts and the lockout, so the error bean is read
     * with ErrorBeanDeserializer.
     */
    private val service = object : RetrofitInteractorService<AccessCodeApi>(baseUrl, okHttpClient, eventBus) {
        override fun getServiceClass(): Class<AccessCodeApi> = AccessCodeApi::class.java

        // The adapter is added to the builder from super, so the base settings stay. Being a type
        // hierarchy adapter, it also covers subclasses of ErrorBean.
        override fun createGson(): GsonBuilder =
            super.createGson().registerTypeHierarchyAdapter(ErrorBean::class.java, ErrorBeanDeserializer())
    }

    /**
     * Asks the provider on every call; nothing is cached here.
     */
    fun isConnected(): Boolean = networkStateProvider.isConnected

    /**
     * The body is {"code": code} with the code sent exactly as given, so an empty or padded string
     * is not trimmed or rejected here.
     */
    fun sendAccessCode(code: String): Single<BaseElberexBean<Any, AccessLogError>> {
        val body = JsonObject()
        body.addProperty("code", code)
        return service.getRetrofitService().sendAccessCode(body)
    }

    fun setAccessCodeNeeded(needAccessCode: Boolean) {
        // Overwrites any earlier value, so the last call decides.
        keyValueStore.setBoolean(ACCESS_CODE_NEEDED, needAccessCode)
    }
}
