/*
 * Gives the reviews screen the network state and two server reads: the current user's own feedback
 * and one page of all feedback for a program. Both reads suspend and return the API's response
 * bean unchanged.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.learningprograms.data.api.response.FeedbackListResponse
import com.elberex.learningprograms.data.api.response.FeedbackSingleResponse
import com.elberex.learningprograms.services.LearningProgramsApiService
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Reads the reviews of a learning program and the current user's own one from the server.
 */
class AssessmentsAndReviewsInteractor : Interactor() {

    /**
     * Both services are taken from the application assembly when the interactor is created, not
     * through injection.
     */
    private val apiService = BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    fun isOnline() = networkStateProvider.isConnected

    suspend fun getCurrentUserFeedback(programId: Int): BaseElberexBean<FeedbackSingleResponse, Any> =
        apiService.getCurrentUserFeedback(programId)

    /**
     * page is passed on as is, and paging is left to the caller.
     */
    suspend fun getFeedbackList(programId: Int, page: Int): BaseElberexBean<FeedbackListResponse, Any> =
        apiService.getFeedback(programId, page)
}
