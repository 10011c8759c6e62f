/*
 * Retrofit endpoint that posts a CategoriesPostDto to the categories path, with module id and
 * paging as query parameters, and suspends until the wrapped CategoriesResponseDto arrives.
 */
package com.elberex.categories.data.network

import com.elberex.categories.data.network.dto.CategoriesPostDto
import com.elberex.categories.data.network.dto.CategoriesResponseDto
import com.elberex.common_api.data.network.ResponseDto
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface CategoriesApi {

    @POST("categories")
    suspend fun getCategories(
        @Body body: CategoriesPostDto,
        @Query("module_id") moduleId: Int,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
    ): ResponseDto<CategoriesResponseDto>
}
