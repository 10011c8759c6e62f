/*
 * Declares the Retrofit endpoints for search: module-filtered paged search, grouped search,
 * fetching the available global search types, and paged global search. Each call suspends and
 * returns its payload wrapped in ResponseDto.
 */
package com.elberex.core.services.search.api

import com.elberex.common_api.data.network.ResponseDto
import com.elberex.core.di.annotations.InterfaceLocale
import com.elberex.core.services.search.data.GlobalSearchResponseDto
import com.elberex.core.services.search.data.SearchGroupResponseDto
import com.elberex.core.services.search.data.SearchResponseDto
import com.elberex.core.services.search.data.SearchTypesDto
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SearchApi {

    /**
     * Retrofit sends each list element as its own repeated module_ids[] or types[] query pair, so
     * an empty list adds no pair at all.
     */
    @GET("search")
    suspend fun getMaterialsByQuery(
        @Query("module_ids[]") moduleIds: List<String>,
        @Query("types[]") types: List<String>,
        @Query("search") searchQuery: String,
        @Query("page") page: Int
    ): ResponseDto<SearchResponseDto>

    @GET("search-grouped")
    suspend fun getGroupedMaterialsByQuery(
        @Query("search") searchQuery: String,
    ): ResponseDto<SearchGroupResponseDto>

    @GET("global-search-types")
    @InterfaceLocale
    suspend fun getTypes(): ResponseDto<SearchTypesDto>

    /**
     * Every parameter here goes in the query string, and per_page is 20 unless the caller passes
     * another value.
     */
    @POST("global-search")
    suspend fun search(
        @Query("types") types: Array<String>,
        @Query("search") query: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int = 20,
    ): ResponseDto<GlobalSearchResponseDto>

    companion object {
        // Neither method here checks the length of the search query against this value.
        const val QueryMinCount: Int = 3
    }
}
