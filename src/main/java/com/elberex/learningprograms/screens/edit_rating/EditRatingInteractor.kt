/*
 * Pulls its four services from the application assembly when the interactor is built, so they must
 * be registered by then. A send first resolves the program's module and the stored user's id. It
 * then branches on connectivity as read at that moment. Online, it posts a one-element feedback
 * list and turns an error response into a CodeException carrying the error code. Offline, it
 * writes a ProgramOfflineReview and makes no network call. getUserReview passes the API result
 * through untouched.
 */
package com.elberex.learningprograms.screens.edit_rating

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.learningprograms.data.api.response.FeedbackLightDto
import com.elberex.learningprograms.data.api.response.FeedbackSingleResponse
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.ProgramOfflineReview
import com.elberex.learningprograms.services.LearningProgramsApiService
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Sends the user's rating of a learning program (POST learning-programs/feedback) and reads the
 * user's current review. Without a connection the rating is kept as an offline review, sent with
 * the next synchronisation.
 */
class EditRatingInteractor : Interactor() {

    private val apiService = BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    fun isOnline() = networkStateProvider.isConnected

    suspend fun getUserReview(programId: Int): BaseElberexBean<FeedbackSingleResponse, Any> =
        apiService.getCurrentUserFeedback(programId)

    suspend fun sendFeedback(programId: Int, rating: Int, comment: String) {
        // A program missing from the database gives module id 0, which is then sent or stored as
        // is.
        val moduleId = compoundProvider.getLearningProgramsByIds(programId).firstOrNull()?.moduleId ?: 0
        val userId = userStorage.user.id
        if (isOnline()) {
            // The same module id goes both into the call and inside the single DTO.
            val response = apiService.sendFeedback(moduleId, listOf(FeedbackLightDto(moduleId, programId, rating, comment, userId)))
            if (response.isError()) throw CodeException(response.error.code)
        } else {
            compoundProvider.addReview(ProgramOfflineReview().apply {
                // The offline review's id is the program id, so offline reviews of one program
                // share an id.
                this.id = programId
                this.programId = programId
                this.moduleId = moduleId
                this.userId = userId
                this.mark = rating
                this.comment = comment
            })
        }
    }
}
