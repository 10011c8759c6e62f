/*
 * Retrofit endpoints that report to the server what the user has seen, checked or liked. Most
 * calls POST a list of entity ids to a clear-is-new or clear-is-checked path and are typed
 * ResponseDto<Any?>, so their payload carries nothing the caller reads. The paths are relative and
 * resolve against the base URL of the Retrofit instance that creates this interface.
 */
package com.elberex.core.features.is_new.data.network

import com.elberex.common_api.data.network.ResponseDto
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface EntityEventsApi {

    @POST("competencies/tests/clear-is-new")
    suspend fun sendCompetenciesIsNew(@Body body: CompetenciesIsNewPostDto): ResponseDto<Any?>

    /**
     * entity_type is substituted into the path, and LikePostDto.Discover and LikePostDto.Message
     * hold its values; for example, "discover" yields discover/likes.
     */
    @POST("{entity_type}/likes")
    suspend fun sendLike(
        @Path("entity_type") type: String,
        @Body json: LikePostDto
    ): ResponseDto<Int>

    @POST("tasks/clear-is-new")
    suspend fun sendTasksIsNew(@Body body: TasksIsNewPostDto): ResponseDto<Any?>

    @POST("tasks/answers/statuses/clear-is-new")
    suspend fun sendTaskAnswersIsNew(@Body body: TaskAnswersIsNewPostDto): ResponseDto<Any?>

    @POST("messages/clear-is-new")
    suspend fun sendMessagesIsNew(@Body body: MessagesIsNewPostDto): ResponseDto<Any?>

    @POST("myteam/clear-is-new")
    suspend fun sendTeamIsNew(@Body body: TeamIsNewPostDto): ResponseDto<Any?>

    @POST("achievements/badges/clear-is-new")
    suspend fun sendRatingIsNew(@Body body: RatingIsNewPostDto): ResponseDto<Any?>

    @POST("info/clear-is-new")
    suspend fun sendInfoIsNew(@Body body: InfoIsNewPostDto): ResponseDto<Any?>

    @POST("materials/stat/clear-is-checked")
    suspend fun sendMaterialIsChecked(@Body body: MaterialsIsCheckedPostDto): ResponseDto<Any?>

    @POST("evaluations/interviews/clear-is-new")
    suspend fun sendInterviewIsNew(@Body body: InterviewsIsNewPostDto): ResponseDto<Any?>

    @POST("evaluations/tests/clear-is-new")
    suspend fun sendTestsIsNew(@Body body: TestsIsNewPostDto): ResponseDto<Any?>

    @POST("evaluations/tests/clear-is-checked")
    suspend fun sendTestsIsChecked(@Body body: TestsIsCheckedPostDto): ResponseDto<Any?>

    @POST("events/clear-is-new")
    suspend fun sendEventIsNew(@Body body: EventsIsNewPostDto): ResponseDto<Any?>

    /**
     * Unlike the other calls, this one uses PUT and sends a batch of typed EventPostDto records
     * instead of bare ids.
     */
    @PUT("process/events")
    suspend fun sendEvents(@Body body: ProcessEventsPostDto): ResponseDto<Any?>
}
