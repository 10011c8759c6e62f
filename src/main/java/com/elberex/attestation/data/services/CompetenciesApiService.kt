/*
 * Exposes the CompetenciesApi endpoints through the RetrofitInteractorService base class, which
 * this class configures by overriding getServiceClass and createGson. Each wrapper delegates
 * straight to retrofitService. The wrappers come as RxJava Single variants for reactive use and
 * Retrofit Call variants for synchronous or enqueued use, and all of them wrap their payload in
 * BaseElberexBean. The Gson setup gains a custom deserializer, so the "answer" field of a
 * CompetenciesStatisticUserAnswerDto goes to imageAnswer when it is a JSON object and to mcqAnswer
 * when it is a primitive.
 */
package com.elberex.attestation.data.services

import com.elberex.attestation.data.dto.competencies.CompetenciesSendStatisticDto
import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticUserAnswerDto
import com.elberex.attestation.data.response.competencies.CompetenciesSendStatisticBody
import com.elberex.attestation.data.response.competencies.CompetenciesStatisticResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestByIdResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestQuestionsResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestUpdatesResponse
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.attestation.CompetenciesTestResponse
import com.elberex.core.data.common.QuestionImage
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Call
import java.lang.reflect.Type
import javax.inject.Inject

class CompetenciesApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus,
) : RetrofitInteractorService<CompetenciesApi>(baseUrl, client, appEventBus) {
    //----------------------------------------------------------------------------------------------
    // Public Methods
    //----------------------------------------------------------------------------------------------
    private val simpleGson = Gson()

    /**
     * tests and testsCall return the same bean type; one is consumed as a Single, the other as a
     * Call that the caller executes or enqueues.
     */
    fun tests(): Single<BaseElberexBean<CompetenciesTestResponse, Any>> = retrofitService.tests()
    fun testsCall(): Call<BaseElberexBean<CompetenciesTestResponse, Any>> = retrofitService.testsCall()
    /**
     * The request object is passed to retrofitService unchanged, and the same type serves as the
     * body for getTestsById and getTestsStatisticCall.
     */
    fun getTestsByIdCall(body: CompetenciesTestByIdResponse): Call<BaseElberexBean<CompetenciesTestResponse, Any>> =
        retrofitService.getTestsByIdCall(body)
    fun getTestsById(body: CompetenciesTestByIdResponse): Single<BaseElberexBean<CompetenciesTestResponse, Any>> =
        retrofitService.getTestsById(body)
    fun updatesCall(): Call<BaseElberexBean<CompetenciesTestUpdatesResponse, Any>> = retrofitService.updatesCall()
    fun questionsByTestId(id: Int): Single<BaseElberexBean<CompetenciesTestQuestionsResponse, Any>> =
        retrofitService.questionsByTestId(id)
    fun getTestsStatistic(): Single<BaseElberexBean<CompetenciesStatisticResponse, Any>> =
        retrofitService.getTestsStatistic()
    fun getTestsStatisticCall(body: CompetenciesTestByIdResponse): Call<BaseElberexBean<CompetenciesStatisticResponse, Any>> =
        retrofitService.getTestsStatisticCall(body)
    /**
     * Takes no body, unlike getTestsStatisticCall, which sends a CompetenciesTestByIdResponse.
     */
    fun getAllTestsStatisticCall(): Call<BaseElberexBean<CompetenciesStatisticResponse, Any>> =
        retrofitService.getAllTestsStatisticCall()
    /**
     * Both id and body go straight to retrofitService; sendTestStatisticCall below is the Call
     * form of the same delegation.
     */
    fun sendTestStatistic(id: Int, body: CompetenciesSendStatisticBody): Single<BaseElberexBean<CompetenciesSendStatisticDto, Any>> =
        retrofitService.sendTestStatistic(id, body)

    fun sendTestStatisticCall(id: Int, body: CompetenciesSendStatisticBody): Call<BaseElberexBean<CompetenciesSendStatisticDto, Any>> =
        retrofitService.sendTestStatisticCall(id, body)
    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
    // Protected Methods
    //----------------------------------------------------------------------------------------------
    override fun createGson(): GsonBuilder {
        // Keeps the base class's Gson configuration and adds one adapter, so every
        // CompetenciesStatisticUserAnswerDto this service's Gson parses goes through the
        // deserializer below.
        return super.createGson()
            .registerTypeAdapter(
                CompetenciesStatisticUserAnswerDto::class.java,
                CompetencyAnswersDtoDeserialaizer()
            )
    }
    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
    // Override Methods
    //----------------------------------------------------------------------------------------------
    override fun getServiceClass(): Class<CompetenciesApi> {
        return CompetenciesApi::class.java
    }
    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
    // Inner Classes
    //----------------------------------------------------------------------------------------------
    /**
     * Reads the "answer" field either as an image object or as a plain text answer
     */
    private inner class CompetencyAnswersDtoDeserialaizer :
        JsonDeserializer<CompetenciesStatisticUserAnswerDto> {
        /**
         * An inner class, so it can reach the outer simpleGson and the base class's gson.
         */
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext,
        ): CompetenciesStatisticUserAnswerDto {
            // Uses simpleGson, which has no adapter registered; parsing with the configured gson
            // would send this same type back into this method and recurse without end.
            val baseDto = simpleGson.fromJson(json, CompetenciesStatisticUserAnswerDto::class.java)
            // asJsonObject throws IllegalStateException if the element is not a JSON object.
            val jsonObject = json.asJsonObject
            if (jsonObject.has("answer")) {
                val answer = jsonObject["answer"]
                // A missing "answer" or an explicit JSON null leaves imageAnswer and mcqAnswer as
                // simpleGson set them.
                if (answer != null && !answer.isJsonNull) {
                    if (answer.isJsonObject) {
                        // Parsed with the configured gson rather than simpleGson, so any adapters
                        // the base class registered also apply to QuestionImage.
                        baseDto.imageAnswer = gson.fromJson(answer, QuestionImage::class.java)
                    } else if (answer.isJsonPrimitive) {
                        // Any primitive becomes text: "B" gives "B", 3 gives "3", true gives
                        // "true"; a JSON array matches neither branch and sets nothing.
                        baseDto.mcqAnswer = answer.asString
                    }
                }
            }
            return baseDto
        }
    }
    //----------------------------------------------------------------------------------------------
}
