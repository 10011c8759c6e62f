/*
 * Fetches counts of new items from the is-new endpoint as a list of IsNewCountDto entries,
 * filtered by the names or module ids given in the body.
 */
package com.elberex.core.features.is_new.data.network

import com.elberex.common_api.data.network.ResponseDto
import retrofit2.http.Body
import retrofit2.http.POST

interface IsNewCountApi {

    @POST("is-new")
    suspend fun getIsNewById(@Body body: IsNewCountPostDto): ResponseDto<List<IsNewCountDto>>
}
