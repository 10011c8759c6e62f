/*
 * Sends the push token together with the project id as a JSON body in a POST to push/token,
 * through a Retrofit interface created on first use.
 */
package com.elberex.mobileservice.gms

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.network.retrofit.NetworkApiFactory
import com.elberex.core.utils.json
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Registers the device's push token with the app's server.
 */
class GmsApiService {

    /**
     * Lazy, so the network factory is looked up in the assembly only when a token is first sent,
     * not when the service is created.
     */
    private val api: PushTokenApi by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkApiFactory::class.java)
            .getRetrofit().build().create(PushTokenApi::class.java)
    }

    suspend fun sendToken(projectId: String, token: String) {
        api.sendToken(json(init = GmsApiServiceSendTokenClosure2(projectId, token)))
    }

    interface PushTokenApi {
        @POST("push/token")
        suspend fun sendToken(@Body body: JsonObject): BaseElberexBean<Any, Any>
    }
}
