/*
 * Posts the entered company access code as a raw JSON body and emits the server's parsed reply
 * once.
 */
package com.elberex.core.module.accesscode.api

import com.elberex.core.data.api.BaseElberexBean
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit interface for the company access code.
 */
interface AccessCodeApi {

    @POST("access-code")
    fun sendAccessCode(@Body body: JsonObject): Single<BaseElberexBean<Any, AccessLogError>>
}
