package com.elberex.services

import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit interface of the app's base service.
 */
interface ElberexApi {

    @POST("user/last-active")
    fun sendActivity(@Body body: JsonObject): Single<Any>
}
