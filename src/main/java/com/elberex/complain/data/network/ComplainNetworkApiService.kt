/*
 * Builds the Retrofit client once at construction, then packs each feedback call's three strings
 * into a JSON object and posts it.
 */
package com.elberex.complain.data.network

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.network.retrofit.NetworkApiFactory
import com.google.gson.JsonObject

class ComplainNetworkApiService(apiFactory: NetworkApiFactory) {

    private val api: ComplainNetworkApi =
        apiFactory.getRetrofit().build().create(ComplainNetworkApi::class.java)

    suspend fun sendFeedback(
        subject: String?,
        message: String?,
        info: String?
    ): BaseElberexBean<Int, Any> {
        val data = JsonObject().apply {
            addProperty("subject", subject)
            // The message argument goes out under the key body; a null argument becomes JSON null,
            // not a missing key.
            addProperty("body", message)
            addProperty("info", info)
        }
        return api.sendComplainContent(data)
    }
}
