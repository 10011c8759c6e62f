/*
 * Declares the Retrofit endpoints of competency tests. Most come in two forms: a Single for Rx
 * chains, and a Call that the caller executes or enqueues itself. Test lists and statistics can be
 * fetched whole by GET, or narrowed by POSTing a body of test ids to the same path. One attempt's
 * statistic is posted under its own test id.
 */
package com.elberex.attestation.data.services

import com.elberex.attestation.data.dto.competencies.CompetenciesSendStatisticDto
import com.elberex.attestation.data.response.competencies.CompetenciesSendStatisticBody
import com.elberex.attestation.data.response.competencies.CompetenciesStatisticResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestByIdResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestQuestionsResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestUpdatesResponse
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.attestation.CompetenciesTestResponse
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Competency tests API (paths under "competencies/tests", beside core's
 * "competencies/tests/clear-is-new"). A body of ids selects tests; questions are fetched live for
 * one test when it is taken.
 */
interface CompetenciesApi {
    @GET("competencies/tests")
    fun tests(): Single<BaseElberexBean<CompetenciesTestResponse, Any>>

    @GET("competencies/tests")
    fun testsCall(): Call<BaseElberexBean<CompetenciesTestResponse, Any>>

    /**
     * Same path as tests(), but a POST: the ids in the body choose which tests come back.
     */
    @POST("competencies/tests")
    fun getTestsById(@Body body: CompetenciesTestByIdResponse): Single<BaseElberexBean<CompetenciesTestResponse, Any>>

    @POST("competencies/tests")
    fun getTestsByIdCall(@Body body: CompetenciesTestByIdResponse): Call<BaseElberexBean<CompetenciesTestResponse, Any>>

    /**
     * Test updates are offered only as a Call.
     */
    @GET("competencies/tests/updates")
    fun updatesCall(): Call<BaseElberexBean<CompetenciesTestUpdatesResponse, Any>>

    /**
     * The id fills the {id} segment: id 7 asks for competencies/tests/7/questions.
     */
    @GET("competencies/tests/{id}/questions")
    fun questionsByTestId(@Path("id") id: Int): Single<BaseElberexBean<CompetenciesTestQuestionsResponse, Any>>

    /**
     * GET returns the statistics of all tests; the POST form below takes ids to narrow them.
     */
    @GET("competencies/tests/statistic")
    fun getTestsStatistic(): Single<BaseElberexBean<CompetenciesStatisticResponse, Any>>

    @GET("competencies/tests/statistic")
    fun getAllTestsStatisticCall(): Call<BaseElberexBean<CompetenciesStatisticResponse, Any>>

    @POST("competencies/tests/statistic")
    fun getTestsStatisticCall(@Body body: CompetenciesTestByIdResponse): Call<BaseElberexBean<CompetenciesStatisticResponse, Any>>

    /**
     * Sends one attempt of test id; the reply is read as CompetenciesSendStatisticDto.
     */
    @POST("competencies/tests/{id}/statistic")
    fun sendTestStatistic(
        @Path("id") id: Int,
        @Body body: CompetenciesSendStatisticBody
    ): Single<BaseElberexBean<CompetenciesSendStatisticDto, Any>>

    @POST("competencies/tests/{id}/statistic")
    fun sendTestStatisticCall(
        @Path("id") id: Int,
        @Body body: CompetenciesSendStatisticBody
    ): Call<BaseElberexBean<CompetenciesSendStatisticDto, Any>>
}
