/*
 * Retrofit interface for the events endpoints, where each call is a suspend function and Gson maps
 * its body into a ResponseDto wrapper; the Zoom configuration call is the one exception. Paged
 * calls send page and per_page as query parameters. A null page leaves the parameter out of the
 * request, and per_page defaults to 20 when the caller gives no value.
 */
package com.elberex.events.data.api

import com.elberex.common_api.data.network.ResponseDto
import com.elberex.core.data.api.BaseElberexBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface EventsApi {

    @GET("events/type/list")
    suspend fun getEventTypes(): ResponseDto<EventTypesResponse>

    /**
     * The filters travel in the JSON body built from EventsPostDto, while paging stays in the
     * query string.
     */
    @POST("events/list")
    suspend fun getEvents(
        @Body request: EventsPostDto,
        @Query("page") page: Int? = null,
        @Query("per_page") perPage: Int? = 20
    ): ResponseDto<EventsResponse>

    /**
     * Unlike the other calls, this one is wrapped in BaseElberexBean instead of ResponseDto.
     */
    @GET("events/{id}/zoom/configuration")
    suspend fun getZoomConfig(
        @Path("id") id: Int
    ): BaseElberexBean<ZoomConfigResponse, Any>

    /**
     * The path id picks the event, and the body can name which of its sessions to join.
     */
    @POST("events/{event_id}/join")
    suspend fun join(
        @Path("event_id") eventId: Int,
        @Body body: JoinPostDto
    ): ResponseDto<EventResponse>

    @POST("events/{event_id}/leave")
    suspend fun leave(@Path("event_id") eventId: Int): ResponseDto<EventResponse>

    @GET("events/{event_id}")
    suspend fun getEvent(@Path("event_id") id: Int): ResponseDto<EventResponse>

    @GET("events/{event_id}/sessions")
    suspend fun getSessions(
        @Path("event_id") eventId: Int,
        @Query("page") page: Int? = null,
        @Query("per_page") perPage: Int? = 20
    ): ResponseDto<SessionsResponse>
}
