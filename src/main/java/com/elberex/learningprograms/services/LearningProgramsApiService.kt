/*
 * Wraps a Retrofit interface of learning-program, material, longread, test, feedback and comment
 * endpoints in suspend methods that callers use instead of the interface. Each wrapper builds its
 * arguments first. Id lists become a JSON object under a key such as "materials" or "longreads",
 * and learning item ids become a path string through LearningItemId.get. Other bodies come from
 * the json helper. The call then goes through retrofitService, whose Gson is extended here with
 * two custom deserializers. Some wrappers hand the response to errorChecker.checkError before
 * returning it, while the rest return it as received.
 */
package com.elberex.learningprograms.services

import com.elberex.authorization.data.requests.UpdateApkResponse
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.learn.AnswerDTO
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.AnswerDtoDeserializer
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.dto.CommentsResponseDto
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.learningprograms.data.LearningItemId
import com.elberex.learningprograms.data.api.response.FeedbackLightDto
import com.elberex.learningprograms.data.api.response.FeedbackListResponse
import com.elberex.learningprograms.data.api.response.FeedbackSingleResponse
import com.elberex.learningprograms.data.api.response.LearningProgramsResponse
import com.elberex.learningprograms.data.api.response.LearningProgramsUpdateResponse
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticListDto
import com.elberex.learningprograms.data.api.response.LongreadPageUpdatedAtListDto
import com.elberex.learningprograms.data.api.response.LongreadPagesFilesResponse
import com.elberex.learningprograms.data.api.response.LongreadPagesUpdateResponse
import com.elberex.learningprograms.data.api.response.MaterialScormStatisticResponse
import com.elberex.learningprograms.data.api.response.MaterialsResponse
import com.elberex.learningprograms.data.api.response.MaterialsStatisticMetaResponse
import com.elberex.learningprograms.data.api.response.MaterialsStatisticUpdateResponse
import com.elberex.learningprograms.data.api.response.MaterialsUpdateResponse
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionsResponse
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestSectionsResponse
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto
import com.elberex.learningprograms.data.api.response.ProgramStatisticsResponse
import com.elberex.learningprograms.data.api.response.UserAnswersDeserializer
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonElement
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * One instance is shared by all injection points. baseUrl, okHttpClient and eventBus go straight
 * to RetrofitInteractorService, and only errorChecker is kept as a property for the checked
 * wrappers.
 */
@Singleton
class LearningProgramsApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker,
) : RetrofitInteractorService<LearningProgramsApiService.ILearningProgramsRetrofit>(
    baseUrl, okHttpClient, eventBus
) {

    /**
     * The generic parameter pins this to ILearningProgramsRetrofit, the interface whose annotated
     * methods become the calls made through retrofitService.
     */
    override fun getServiceClass(): Class<ILearningProgramsRetrofit> = ILearningProgramsRetrofit::class.java

    /**
     * Extends the inherited Gson setup so that AnswerDTO and
     * ProgramMaterialTestUserResultDto.UserAnswers are read by custom deserializers; Gson applies
     * them wherever those exact types appear, including as nested fields of responses.
     */
    override fun createGson(): GsonBuilder {
        // Each deserializer gets a lambda returning gson, not the instance itself, so the gson
        // property is read each time the lambda runs rather than once at registration.
        return super.createGson()
            .registerTypeAdapter(
                AnswerDTO::class.java,
                AnswerDtoDeserializer { gson }
            )
            .registerTypeAdapter(
                ProgramMaterialTestUserResultDto.UserAnswers::class.java,
                UserAnswersDeserializer { gson }
            )
    }

    /**
     * Filtered listing as a GET: moduleId, page and filter all go in the query string, and the
     * response is returned without the errorChecker step used by the id-based overload below.
     */
    suspend fun getLearningPrograms(
        moduleId: Int,
        page: Int,
        filter: Map<String, Any>
    ): LearningProgramsResponse =
        retrofitService.getLearningPrograms(
            moduleId = moduleId,
            page = page,
            filter = filter
        )

    /**
     * Id-based overload: posts the wanted ids as a JSON body with module_id and page in the query,
     * then runs errorChecker on the response.
     */
    suspend fun getLearningPrograms(
        moduleId: Int,
        ids: List<Int>,
        page: Int,
    ): LearningProgramsResponse {
        val requestBody = JsonObject()
        // For ids [3, 7] the body becomes {"learning_programs":[3,7]}; an empty list still sends
        // the key with [].
        requestBody.add("learning_programs", gson.toJsonTree(ids))

        val response = retrofitService.getLearningPrograms(moduleId, requestBody, page)
        // The response reaches the caller only after checkError returns normally.
        errorChecker.checkError(response)
        return response
    }

    /**
     * Same body shape as the id-based getLearningPrograms, but posted to learning-programs/stat
     * and parsed as ProgramStatisticsResponse.
     */
    suspend fun getProgramStatistic(
        moduleId: Int,
        ids: List<Int>,
        page: Int,
    ): ProgramStatisticsResponse {
        val requestBody = JsonObject()
        requestBody.add("learning_programs", gson.toJsonTree(ids))

        val response = retrofitService.getProgramStatistics(moduleId, requestBody, page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * Pages through learning-programs/updates for one module; no body is sent.
     */
    suspend fun getLearningProgramsUpdates(
        moduleId: Int,
        page: Int,
    ): LearningProgramsUpdateResponse {
        val response = retrofitService.getLearningProgramsUpdates(moduleId, page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * Statistic counterpart of getLearningProgramsUpdates, calling learning-programs/stat/updates
     * yet parsed into the same LearningProgramsUpdateResponse type.
     */
    suspend fun getProgramStatisticUpdates(
        moduleId: Int,
        page: Int,
    ): LearningProgramsUpdateResponse {
        val response = retrofitService.getProgramStatisticUpdates(moduleId, page)
        errorChecker.checkError(response)
        return response
    }

    @Throws(MaintenanceException::class, UpdateException::class)
    suspend fun getMaterials(
        page: Int
    ): MaterialsResponse {
        val response = retrofitService.getMaterials(page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * Id-filtered materials: the body {"materials":[...]} is posted to materials with page in the
     * query.
     */
    suspend fun getMaterials(
        ids: List<Int>,
        page: Int,
    ): MaterialsResponse {
        val requestBody = JsonObject()
        requestBody.add("materials", gson.toJsonTree(ids))

        val response = retrofitService.getMaterials(requestBody, page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * ids defaults to an empty list, so a call with only page takes the GET branch.
     */
    suspend fun getMaterialsUpdate(
        page: Int,
        ids: List<Int> = listOf(),
    ): MaterialsUpdateResponse {
        // Without ids all material updates are requested and returned unchecked
        return if (ids.isEmpty()) {
            retrofitService.getMaterialsUpdate(page)
        } else {
            // With ids such as [5], the body {"materials":[5]} goes to the POST form of
            // materials/updates and, unlike the GET branch, passes through checkError.
            val requestBody = JsonObject()
            requestBody.add("materials", gson.toJsonTree(ids))

            val response = retrofitService.getMaterialsUpdate(requestBody, page)
            errorChecker.checkError(response)
            response
        }
    }

    /**
     * Posts {"materials":[...]} to materials/stat; the result type is
     * MaterialsStatisticMetaResponse, the same type sendMaterialsStatistic returns.
     */
    suspend fun getMaterialsStatistic(
        ids: List<Int>,
        page: Int,
    ): MaterialsStatisticMetaResponse {
        val requestBody = JsonObject()
        requestBody.add("materials", gson.toJsonTree(ids))

        val response = retrofitService.getMaterialsStatistic(requestBody, page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * Longread page statistics for the given longread ids, with body {"longreads":[...]}, returned
     * without checkError.
     */
    suspend fun getLongreadPageStatistic(
        ids: List<Int>,
        page: Int,
    ): BaseElberexBean<LongreadPageStatisticListDto, Any> {
        val requestBody = JsonObject()
        requestBody.add("longreads", gson.toJsonTree(ids))

        return retrofitService.getLongreadPagesStatistic(requestBody, page)
    }

    /**
     * Same body as getLongreadPageStatistic, but sent to the stat/updates endpoint and checked by
     * errorChecker before returning.
     */
    suspend fun getLongreadPageStatisticUpdate(
        ids: List<Int>,
        page: Int,
    ): BaseElberexBean<LongreadPageUpdatedAtListDto, Any> {
        val requestBody = JsonObject()
        requestBody.add("longreads", gson.toJsonTree(ids))

        val response = retrofitService.getLongreadPagesStatisticUpdatedAt(requestBody, page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * page defaults to 1 here, while the longread file and update methods default to 0. The body
     * is built by the json helper with
     * LearningProgramsApiServiceGetScormStatisticByMaterialIdsClosure2 applied to ids, and the
     * result is returned unchecked.
     */
    suspend fun getScormStatisticByMaterialIds(
        ids: List<Int>,
        page: Int = 1
    ): MaterialScormStatisticResponse =
        retrofitService.getScormStatisticByMaterialIds(
            ids = json { LearningProgramsApiServiceGetScormStatisticByMaterialIdsClosure2(ids).invoke(this) },
            page = page
        )

    /**
     * GET on materials/stat/updates that takes no ids; the response is checked by errorChecker.
     */
    suspend fun getMaterialsStatisticUpdate(
        page: Int
    ): MaterialsStatisticUpdateResponse {
        val response = retrofitService.getMaterialsStatisticUpdate(page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * Uploads the statistic objects exactly as the caller built them. The list is wrapped by the
     * json helper through LearningProgramsApiServiceSendMaterialsStatisticClosure2 and posted to
     * materials/stat/update with no page parameter.
     */
    suspend fun sendMaterialsStatistic(
        materials: List<JsonObject>
    ): MaterialsStatisticMetaResponse =
        retrofitService.sendMaterialStatistic(
            materials = json { LearningProgramsApiServiceSendMaterialsStatisticClosure2(materials).invoke(this) }
        )

    /**
     * Test ids go under the "tests" key, so [12] becomes {"tests":[12]}; the response is returned
     * unchecked.
     */
    suspend fun getMaterialTestQuestions(
        ids: List<Int>,
        page: Int,
    ): ProgramMaterialTestQuestionsResponse {
        val requestBody = JsonObject()
        requestBody.add("tests", gson.toJsonTree(ids))

        return retrofitService.getMaterialTestQuestions(requestBody, page)
    }

    /**
     * Same body as getMaterialTestQuestions, sent to materials/tests/sections through the
     * interface method getMaterialTestQuestionSections.
     */
    suspend fun getMaterialTestSections(
        ids: List<Int>,
        page: Int,
    ): ProgramMaterialTestSectionsResponse {
        val requestBody = JsonObject()
        requestBody.add("tests", gson.toJsonTree(ids))

        return retrofitService.getMaterialTestQuestionSections(requestBody, page)
    }

    /**
     * Posts the feedback list for a module to learning-programs/feedback, with the body built by
     * the json helper and LearningProgramsApiServiceSendFeedbackClosure2, then checks the response
     * before returning it.
     */
    @Throws(MaintenanceException::class, UpdateException::class)
    suspend fun sendFeedback(
        moduleId: Int,
        feedback: List<FeedbackLightDto>,
    ): BaseElberexBean<Int, Any> {
        val response = retrofitService.sendFeedback(
            moduleId = moduleId,
            feedbackList = json { LearningProgramsApiServiceSendFeedbackClosure2(feedback).invoke(this) }
        )
        errorChecker.checkError(response)
        return response
    }

    /**
     * Review of any learning item: LearningItemId.get combines contentType and entityId into the
     * String path segment, while mark and comment go into the body through
     * LearningProgramsApiServiceSendReviewClosure2. The same path answers a GET in
     * getCurrentUserReview.
     */
    @Throws(MaintenanceException::class, UpdateException::class)
    suspend fun sendReview(
        entityId: Int,
        contentType: String,
        mark: Int,
        comment: String
    ): BaseElberexBean<Int, Any> {
        val response = retrofitService.sendReview(
            entityId = LearningItemId.get(contentType, entityId),
            feedbackList = json { LearningProgramsApiServiceSendReviewClosure2(mark, comment).invoke(this) }
        )
        errorChecker.checkError(response)
        return response
    }

    /**
     * Program-level feedback list by numeric program id, one page per call, returned unchecked.
     */
    suspend fun getFeedback(
        programId: Int,
        page: Int,
    ): BaseElberexBean<FeedbackListResponse, Any> {
        return retrofitService.getFeedback(
            programId = programId,
            page = page
        )
    }

    /**
     * Learning-item counterpart of getFeedback: the path uses the LearningItemId.get string, and
     * module_id is also sent as a query parameter.
     */
    suspend fun getReviewList(
        entityId: Int,
        contentType: String,
        moduleId: Int,
        page: Int
    ): BaseElberexBean<FeedbackListResponse, Any> =
        retrofitService.getFeedbackList(
            entityId = LearningItemId.get(contentType, entityId),
            moduleId = moduleId,
            page = page
        )

    /**
     * Reads the current user's review of a learning item through the GET side of the path that
     * sendReview posts to.
     */
    suspend fun getCurrentUserReview(
        entityId: Int,
        contentType: String
    ): BaseElberexBean<FeedbackSingleResponse, Any> =
        retrofitService.getCurrentUserReview(LearningItemId.get(contentType, entityId))

    /**
     * The current user's review of one program, "learning-programs/{programId}/...".
     */
    suspend fun getCurrentUserFeedback(
        programId: Int
    ): BaseElberexBean<FeedbackSingleResponse, Any> =
        retrofitService.getCurrentUserFeedback(programId = programId)

    suspend fun getLongreadPagesFiles(
        ids: List<Int>,
        page: Int? = 0
    ): LongreadPagesFilesResponse =
        retrofitService.getLongreadPagesFiles(
            body = json {
                "longreads" to gson.toJsonTree(ids)
            },
            page = page
        )

    /**
     * Same body and page handling as getLongreadPagesFiles, posted to
     * materials/longreads/pages/updates.
     */
    suspend fun getLongreadPagesUpdatedAt(
        ids: List<Int>,
        page: Int? = 0
    ): LongreadPagesUpdateResponse =
        retrofitService.getLongreadPagesUpdatedAt(
            body = json {
                "longreads" to gson.toJsonTree(ids)
            },
            page = page
        )

    /**
     * The offset argument is forwarded as the interface's page parameter, which goes out under the
     * "offset" query key. A null offset or commentId leaves that key out of the URL.
     */
    suspend fun getProgramComments(
        type: String,
        id: Int,
        offset: Int?,
        commentId: Int?,
    ): BaseElberexBean<CommentsResponseDto, Any> = retrofitService.getProgramComments(
        type = type,
        id = id,
        page = offset,
        commentId = commentId,
    )

    /**
     * Returns nothing, because the interface method declares no return type and no reply body is
     * parsed. The comment ids are wrapped through
     * LearningProgramsApiServiceSendProgramCommentsIsNewClosure2 and posted to clear-is-new.
     */
    suspend fun sendProgramCommentsIsNew(
        type: String,
        id: Int,
        commentIds: List<Int>,
    ) {
        retrofitService.sendIsNewComment(
            type = type,
            id = id,
            comments = json { LearningProgramsApiServiceSendProgramCommentsIsNewClosure2(commentIds).invoke(this) }
        )
    }

    /**
     * parentId defaults to null. Both it and message go into the json body through
     * LearningProgramsApiServiceSendProgramCommentClosure2, while type and id fill the two path
     * segments of add-comment.
     */
    suspend fun sendProgramComment(
        type: String,
        id: Int,
        parentId: Int? = null,
        message: String,
    ): BaseElberexBean<Int, Any> = retrofitService.sendMessageComment(
        type = type,
        id = id,
        text = json { LearningProgramsApiServiceSendProgramCommentClosure2(message, parentId).invoke(this) }
    )

    /**
     * Interface returned by getServiceClass, whose calls are made through retrofitService. Its
     * paths have no leading slash, so Retrofit resolves each against baseUrl. Several names appear
     * twice, as GET and POST overloads that differ by a body parameter.
     */
    interface ILearningProgramsRetrofit {
        @GET("learning-programs")
        suspend fun getLearningPrograms(
            @Query("module_id") moduleId: Int,
            @Query("page") page: Int,
            @Query("filter") filter: Map<String, Any>
        ): LearningProgramsResponse

        // POST overload of learning-programs: the id list travels in the JSON body, while
        // module_id and page stay in the query.
        @Headers("Content-Type: application/json")
        @POST("learning-programs")
        suspend fun getLearningPrograms(
            @Query("module_id") moduleId: Int,
            @Body ids: JsonElement,
            @Query("page") page: Int
        ): LearningProgramsResponse

        @POST("learning-programs/stat")
        suspend fun getProgramStatistics(
            @Query("module_id") moduleId: Int,
            @Body ids: JsonElement,
            @Query("page") page: Int,
        ): ProgramStatisticsResponse

        @GET("learning-programs/updates")
        suspend fun getLearningProgramsUpdates(
            @Query("module_id") moduleId: Int,
            @Query("page") page: Int,
        ): LearningProgramsUpdateResponse

        @GET("learning-programs/stat/updates")
        suspend fun getProgramStatisticUpdates(
            @Query("module_id") moduleId: Int,
            @Query("page") page: Int,
        ): LearningProgramsUpdateResponse

        @GET("materials")
        suspend fun getMaterials(
            @Query("page") page: Int
        ): MaterialsResponse

        @Headers("Content-Type: application/json")
        @POST("materials")
        suspend fun getMaterials(
            @Body ids: JsonElement,
            @Query("page") page: Int
        ): MaterialsResponse

        @GET("materials/updates")
        suspend fun getMaterialsUpdate(
            @Query("page") page: Int,
        ): MaterialsUpdateResponse

        // POST form that getMaterialsUpdate calls only when ids is non-empty.
        @POST("materials/updates")
        suspend fun getMaterialsUpdate(
            @Body materials: JsonElement,
            @Query("page") page: Int
        ): MaterialsUpdateResponse

        @Headers("Content-Type: application/json")
        @POST("materials/stat")
        suspend fun getMaterialsStatistic(
            @Body ids: JsonElement,
            @Query("page") page: Int
        ): MaterialsStatisticMetaResponse

        @GET("materials/stat/updates")
        suspend fun getMaterialsStatisticUpdate(
            @Query("page") page: Int
        ): MaterialsStatisticUpdateResponse

        // The path ends in the singular update, while the GET at materials/stat/updates uses the
        // plural.
        @POST("materials/stat/update")
        suspend fun sendMaterialStatistic(
            @Body materials: JsonObject
        ): MaterialsStatisticMetaResponse

        @POST("materials/tests/questions")
        suspend fun getMaterialTestQuestions(
            @Body body: JsonObject,
            @Query("page") page: Int
        ): ProgramMaterialTestQuestionsResponse

        @POST("materials/tests/sections")
        suspend fun getMaterialTestQuestionSections(
            @Body body: JsonObject,
            @Query("page") page: Int
        ): ProgramMaterialTestSectionsResponse

        @POST("learning-programs/feedback")
        suspend fun sendFeedback(
            @Query("module_id") moduleId: Int,
            @Body feedbackList: JsonObject
        ): BaseElberexBean<Int, Any>

        // entityId is the String from LearningItemId.get, placed as a single path segment;
        // Retrofit URL-encodes @Path values by default.
        @POST("learning-items/{entityId}/feedback/current-user-feedback")
        suspend fun sendReview(
            @Path("entityId") entityId: String,
            @Body feedbackList: JsonObject
        ): BaseElberexBean<Int, Any>

        @GET("learning-programs/{programId}/feedback")
        suspend fun getFeedback(
            @Path("programId") programId: Int,
            @Query("page") page: Int
        ): BaseElberexBean<FeedbackListResponse, Any>

        @GET("learning-items/{id}/feedback")
        suspend fun getFeedbackList(
            @Path("id") entityId: String,
            @Query("module_id") moduleId: Int,
            @Query("page") page: Int
        ): BaseElberexBean<FeedbackListResponse, Any>

        @GET("learning-items/{entityId}/feedback/current-user-feedback")
        suspend fun getCurrentUserReview(
            @Path("entityId") entityId: String,
        ): BaseElberexBean<FeedbackSingleResponse, Any>

        @GET("learning-programs/{programId}/feedback/current-user-feedback")
        suspend fun getCurrentUserFeedback(
            @Path("programId") programId: Int,
        ): BaseElberexBean<FeedbackSingleResponse, Any>

        @POST("materials/scorm/list")
        suspend fun getScormStatisticByMaterialIds(
            @Body ids: JsonElement,
            @Query("page") page: Int
        ): MaterialScormStatisticResponse

        @POST("materials/longreads/pages/stat")
        suspend fun getLongreadPagesStatistic(
            @Body body: JsonObject,
            @Query("page") page: Int
        ): BaseElberexBean<LongreadPageStatisticListDto, Any>

        @POST("materials/longreads/pages/stat/updates")
        suspend fun getLongreadPagesStatisticUpdatedAt(
            @Body body: JsonObject,
            @Query("page") page: Int
        ): BaseElberexBean<LongreadPageUpdatedAtListDto, Any>

        @POST("check-version")
        @Headers("Content-Type: application/json")
        suspend fun getUpdatedVersion(@Body json: JsonElement): UpdateApkResponse

        @POST("materials/longreads/pages/files")
        suspend fun getLongreadPagesFiles(
            @Body body: JsonObject,
            @Query("page") page: Int?
        ): LongreadPagesFilesResponse

        @POST("materials/longreads/pages/updates")
        suspend fun getLongreadPagesUpdatedAt(
            @Body body: JsonObject,
            @Query("page") page: Int?
        ): LongreadPagesUpdateResponse

        // entity_type and entity_id both come from the caller, so the three comment calls work for
        // whatever entity type string is passed.
        @GET("{entity_type}/{entity_id}/comments")
        suspend fun getProgramComments(
            @Path("entity_type") type: String,
            @Path("entity_id") id: Int,
            @Query("offset") page: Int?,
            @Query("comment_id") commentId: Int?
        ): BaseElberexBean<CommentsResponseDto, Any>

        // Declared without a return type, so the call yields Unit and the reply body is not
        // parsed.
        @POST("{entity_type}/{entity_id}/comments/clear-is-new")
        suspend fun sendIsNewComment(
            @Path("entity_type") type: String,
            @Path("entity_id") id: Int,
            @Body comments: JsonObject
        )

        @POST("{entity_type}/{entity_id}/add-comment")
        suspend fun sendMessageComment(
            @Path("entity_type") type: String,
            @Path("entity_id") id: Int,
            @Body text: JsonObject,
        ): BaseElberexBean<Int, Any>
    }
}
