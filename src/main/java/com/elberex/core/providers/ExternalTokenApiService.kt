/*
 * A Retrofit service on the injected base URL with a single suspend call, GET external-token. The
 * call returns the usual bean wrapping a TokenDto.
 */
package com.elberex.core.providers

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.http.GET

/**
 * A one-time token that outside sites accept in place of the user's sign-in.
 */
class ExternalTokenApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<ExternalTokenApiService.Api>(baseUrl, okHttpClient, eventBus) {

    interface Api {
        /**
         * A relative path, resolved against the injected base URL.
         */
        @GET("external-token")
        suspend fun getExternalToken(): BaseElberexBean<TokenDto, Any>
    }

    /**
     * The token is nullable, so a reply without one still parses and the caller must handle null.
     */
    class TokenDto(val token: String?)

    override fun getServiceClass(): Class<Api> = Api::class.java

    /**
     * Delegates straight to the built service with no catch, so any exception from the request
     * reaches the caller.
     */
    suspend fun getExternalToken(): BaseElberexBean<TokenDto, Any> = retrofitService.getExternalToken()
}
