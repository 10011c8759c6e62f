/*
 * Injectable singleton that ties EventsApi to the shared RetrofitInteractorService base. The base
 * is built from the injected base URL, the OkHttp client and the app event bus. Callers get the
 * scope and filter helpers here, while the interface type itself comes from getServiceClass.
 */
package com.elberex.events.data.api

import com.elberex.common_api.data.network.ResponseDto
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Call

//TODO: Удалить класс и его упоминание.
@Deprecated(message = "use EventsApi with NetworkFactory instead")
@Singleton
class EventsApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<EventsApi>(baseUrl, client, appEventBus) {

    fun eventsCall(
        scope: String? = null,
        filters: List<Int>? = null
    ): Call<BaseElberexBean<EventsResponse, Any>> = TODO()

    suspend fun events(
        scope: String? = null,
        filters: List<Int>? = null,
        offset: Int? = null,
        textQuery: String? = null
    ): ResponseDto<EventsResponse> = TODO()

    suspend fun join(id: Int): ResponseDto<EventResponse> = TODO()

    suspend fun leave(id: Int): ResponseDto<EventResponse> = TODO()

    suspend fun getZoomConfig(id: Int): BaseElberexBean<ZoomConfigResponse, Any> = TODO()

    /**
     * Tells the parent service which Retrofit interface to create, here EventsApi.
     */
    override fun getServiceClass(): Class<EventsApi> {
        return EventsApi::class.java
    }
}
