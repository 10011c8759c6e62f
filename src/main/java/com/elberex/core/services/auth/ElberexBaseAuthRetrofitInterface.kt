/*
 * Retrofit endpoints that exchange a refresh token, sent as a raw JSON body, for a new LoginBean,
 * and that fetch the messages of a scope. Both return Calls that the caller executes or enqueues
 * itself.
 */
package com.elberex.core.services.auth

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.LoginBean
import com.elberex.core.services.dto.MessagesResponseDto
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ElberexBaseAuthRetrofitInterface {
    @POST("auth/refresh-token")
    fun refreshToken(@Body body: JsonObject): Call<BaseElberexBean<LoginBean, Any>>

    @GET("messages")
    fun getMessages(@Query("scope") scope: String): Call<BaseElberexBean<MessagesResponseDto, Any>>
}
