/*
 * Declares the Retrofit endpoints under learning-items as suspend functions. Each one takes the
 * module id as the module_id query parameter and returns its payload wrapped in ResponseDto. List
 * calls are paged by page, and some also by per_page. The two POST calls carry their filters in
 * the request body.
 */
package com.elberex.learningprograms.data.api

import com.elberex.common_api.data.network.ResponseDto
import com.elberex.learningprograms.data.api.post.LearningItemsPostDto
import com.elberex.learningprograms.data.api.post.LearningItemsStatisticPostDto
import com.elberex.learningprograms.data.api.response.LearningItemNextNodeResponseDto
import com.elberex.learningprograms.data.api.response.LearningItemsResponseDto
import com.elberex.learningprograms.data.api.response.LearningNodesResponseDto
import com.elberex.learningprograms.data.api.response.LearningStatisticResponseDto
import com.elberex.learningprograms.data.api.response.LearningTagsResponseDto
import com.elberex.learningprograms.data.api.response.LearningUpdatesResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface LearningItemsApi {

    /**
     * The body has its own page field, so paging can appear both in the body and in the query.
     */
    @POST("learning-items/stat")
    suspend fun getLearningItemStatistic(
        @Body body: LearningItemsStatisticPostDto,
        @Query("module_id") moduleId: Int,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): ResponseDto<LearningStatisticResponseDto>

    /**
     * Paged without per_page, so the page size is left to the server.
     */
    @GET("learning-items/{id}/nodes")
    suspend fun getLearningNodes(
        @Path("id") id: String,
        @Query("module_id") moduleId: Int,
        @Query("page") page: Int
    ): ResponseDto<LearningNodesResponseDto>

    /**
     * The item id is a string path segment, and this call has no paging.
     */
    @GET("learning-items/tracks/{id}/status")
    suspend fun getNextNode(
        @Path("id") id: String,
        @Query("module_id") moduleId: Int
    ): ResponseDto<LearningItemNextNodeResponseDto>

    @GET("learning-items/tags")
    suspend fun getLearningTags(
        @Query("module_id") moduleId: Int,
        @Query("page") page: Int
    ): ResponseDto<LearningTagsResponseDto>

    @GET("learning-items/updates")
    suspend fun getUpdates(
        @Query("module_id") moduleId: Int,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): ResponseDto<LearningUpdatesResponseDto>

    /**
     * Returns the same response type as getUpdates, but from the statistics path.
     */
    @GET("learning-items/stat/updates")
    suspend fun getStatisticUpdates(
        @Query("module_id") moduleId: Int,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): ResponseDto<LearningUpdatesResponseDto>

    /**
     * Fetches items with POST so that the filter DTO travels in the body rather than the query.
     */
    @POST("learning-items")
    suspend fun getLearningItems(
        @Body body: LearningItemsPostDto,
        @Query("module_id") moduleId: Int,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): ResponseDto<LearningItemsResponseDto>

}
