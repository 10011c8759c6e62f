/*
 * Declares a Retrofit endpoint that POSTs an arbitrary JSON object to the feedback path.
 */
package com.elberex.complain.data.network

import com.elberex.core.data.api.BaseElberexBean
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.POST

interface ComplainNetworkApi {
    @POST("feedback")
    suspend fun sendComplainContent(
        @Body data: JsonObject
    ): BaseElberexBean<Int, Any>
}
