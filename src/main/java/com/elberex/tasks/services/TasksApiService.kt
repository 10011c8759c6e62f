/*
 * Wraps a Retrofit endpoint interface for the tasks backend and exposes one suspend method per
 * operation. Each method turns plain Kotlin arguments into a JSON request body with the json
 * builder, makes a single call on getRetrofitService() and returns the parsed response unchanged.
 * The class passes its base URL, OkHttp client and event bus to RetrofitInteractorService.
 * getServiceClass tells that base class which interface to build. No state is kept here, and
 * sendAnswers is the only method that picks between two endpoints.
 */
package com.elberex.tasks.services

import com.elberex.common_api.data.network.ResponseDto
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.core.utils.toJsonArray
import com.elberex.tasks.data.api.response.AnswerDetailResponse
import com.elberex.tasks.data.api.response.AnswerPostDto
import com.elberex.tasks.data.api.response.AnswersResponse
import com.elberex.tasks.data.api.response.CategoriesDto
import com.elberex.tasks.data.api.response.GeoLocationPostDto
import com.elberex.tasks.data.api.response.ImprovementCountDto
import com.elberex.tasks.data.api.response.TaskResponseDto
import com.elberex.tasks.data.api.response.TasksResponse
import com.elberex.tasks.data.api.response.TimeResponse
import com.google.gson.JsonObject

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Scoped as a singleton, so every injection point receives the same instance and the same
 * base-class setup.
 */
@Singleton
class TasksApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<TasksApiService.TasksRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * Endpoint contract handed to the base class through getServiceClass, and its paths are
     * relative to the injected base URL.
     */
    interface TasksRetrofit {

        /**
         * POST carries the category filter in the body while paging goes in the query string; the
         * wrapper never passes perPage, so 20 always applies.
         */
        @POST("tasks")
        suspend fun getTasksByPage(
            @Body categoryId: JsonObject,
            @Query("page") page: Int,
            @Query("per-page") perPage: Int = 20
        ): TasksResponse

        @GET("tasks/{id}")
        suspend fun getTaskById(
            @Path("id") id: Int
        ): ResponseDto<TaskResponseDto>

        @POST("tasks/answers")
        suspend fun getAnswersByPage(
            @Body body: JsonObject,
            @Query("page") page: Int,
            @Query("per-page") perPage: Int = 20
        ): AnswersResponse

        @POST("tasks/{task_id}/answers/{field_id}/validate")
        suspend fun validateField(
            @Path("task_id") taskId: Int,
            @Path("field_id") fieldId: Int,
            @Body json: JsonObject
        ): BaseElberexBean<Int, Any>

        @POST("tasks/{task_id}/answers")
        suspend fun sendAnswers(
            @Path("task_id") id: Int,
            @Body json: JsonObject
        ): ResponseDto<TaskResponseDto>

        /**
         * PUT to one existing answer; sendAnswers uses it only when an attempt id is present.
         */
        @PUT("tasks/{task_id}/answers/{answer_id}")
        suspend fun sendImproveAnswers(
            @Path("task_id") taskId: Int,
            @Path("answer_id") answerId: Int,
            @Body json: JsonObject
        ): ResponseDto<TaskResponseDto>

        @POST("tasks/answers/statuses/clear-is-new")
        suspend fun clearIsNewAnswersStatuses(
            @Body json: JsonObject
        ): BaseElberexBean<Int, Any>

        @GET("tasks/answers/{answer_id}")
        suspend fun getAnswersDetails(
            @Path("answer_id") id: Int
        ): ResponseDto<AnswerDetailResponse>

        @GET("time")
        suspend fun getTimeInMillis(): BaseElberexBean<TimeResponse, Any>

        /**
         * The wrapper always sends an empty JSON object here, so the body applies no filtering
         * from this side.
         */
        @POST("categories")
        suspend fun getCategories(
            @Body json: JsonObject,
            @Query("page") page: Int
        ): BaseMetaElberexBean<CategoriesDto, Any>

        @GET("tasks/refinement-count-widget")
        suspend fun getImprovementCount(): BaseElberexBean<ImprovementCountDto, Any>
    }

    /**
     * Builds {"categories": categoryIds} and pages by query, e.g. ([3, 7], 2) calls
     * tasks?page=2&per-page=20; null entries go to the builder as they stand.
     */
    suspend fun getTasksByPage(categoryIds: Array<Int?>, page: Int): TasksResponse {
        return getRetrofitService().getTasksByPage(
            json {
                to("categories", categoryIds)
            },
            page
        )
    }

    suspend fun getTaskById(id: Int): ResponseDto<TaskResponseDto> {
        return getRetrofitService().getTaskById(id)
    }

    /**
     * statuses defaults to an empty array but is still handed to the builder, so callers get every
     * status they do not filter out.
     */
    suspend fun getAnswersByPage(
        categoryIds: Array<Int?>,
        page: Int,
        statuses: Array<String> = arrayOf()
    ): AnswersResponse {
        return getRetrofitService().getAnswersByPage(
            json {
                to("categories", categoryIds)
                to("statuses", statuses)
            },
            page
        )
    }

    /**
     * comment defaults to null and is passed to the builder anyway, so the request's comment entry
     * follows whatever the builder does with null.
     */
    suspend fun validateField(
        taskId: Int,
        fieldId: Int,
        value: String,
        comment: String? = null
    ): BaseElberexBean<Int, Any> {
        return getRetrofitService().validateField(
            taskId,
            fieldId,
            json {
                to("value", value)
                to("comment", comment)
            }
        )
    }

    suspend fun sendAnswers(
        id: Int,
        attemptId: Int?,
        fields: List<AnswerPostDto>,
        locationPostDto: GeoLocationPostDto?
    ): ResponseDto<TaskResponseDto> {
        // The nested start and send geolocation objects are built even when locationPostDto is
        // null, with null coordinates passed through rather than the objects being skipped.
        val requestBody = json {
            to("start_time", locationPostDto?.startTime)
            to("start_geolocation", json {
                to("lat", locationPostDto?.startGeolocation?.lat)
                to("lng", locationPostDto?.startGeolocation?.lng)
            })
            to("send_geolocation", json {
                to("lat", locationPostDto?.sendGeolocation?.lat)
                to("lng", locationPostDto?.sendGeolocation?.lng)
            })
            // Each AnswerPostDto becomes one JSON object in the order of fields, each with its own
            // nested geolocation object built the same null-tolerant way.
            to("answers", (fields.map {
                json {
                    to("id", it.id)
                    to("value", it.value)
                    to("option_ids", it.optionIds)
                    to("comment", it.comment)
                    to("file_size", it.fileSize)
                    to("time", it.time)
                    to("geolocation", json {
                        to("lat", it.geolocation?.lat)
                        to("lng", it.geolocation?.lng)
                    })
                }
            }).toJsonArray())
        }

        // An attempt id means an existing answer is being improved
        return if (attemptId != null) {
            // attemptId fills the answer_id path segment, e.g. id 5 and attemptId 12 give PUT
            // tasks/5/answers/12 with the same body a new answer would use.
            getRetrofitService().sendImproveAnswers(
                id,
                attemptId,
                requestBody
            )
        } else {
            // With no attempt id the same body is posted to tasks/{id}/answers as a new answer.
            getRetrofitService().sendAnswers(
                id,
                requestBody
            )
        }
    }

    /**
     * The body carries only task_id, so id here identifies a task, not an answer.
     */
    suspend fun clearIsNewAnswers(id: Int): BaseElberexBean<Int, Any> {
        return getRetrofitService().clearIsNewAnswersStatuses(
            json {
                to("task_id", id)
            }
        )
    }

    suspend fun getAnswersDetails(id: Int): ResponseDto<AnswerDetailResponse> {
        return getRetrofitService().getAnswersDetails(id)
    }

    suspend fun getTimeInMillis(): BaseElberexBean<TimeResponse, Any> {
        return getRetrofitService().getTimeInMillis()
    }

    /**
     * Must stay in step with the class's type parameter, since the base class builds its Retrofit
     * service from this class object.
     */
    override fun getServiceClass(): Class<TasksRetrofit> {
        return TasksRetrofit::class.java
    }

    /**
     * page defaults to 1, and the empty body means only the page number narrows the result.
     */
    suspend fun getCategories(page: Int = 1): BaseMetaElberexBean<CategoriesDto, Any> {
        return getRetrofitService().getCategories(json { }, page)
    }

    suspend fun getImprovementCount(): BaseElberexBean<ImprovementCountDto, Any> {
        return getRetrofitService().getImprovementCount()
    }
}
