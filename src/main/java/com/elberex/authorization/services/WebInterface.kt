package com.elberex.authorization.services

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Fetches any page as raw text.
 */
interface WebInterface {
    @GET
    suspend fun getContent(@Url url: String): ResponseBody
}
