/*
 * Runs the paginated reviews screen for one learning program. When the screen is shown, it sends
 * an analytics event and loads the complaint list into blockedIds, then asks the view to reset
 * paging whether or not that call succeeds. onLoadPage fetches the current user's feedback and one
 * page of reviews on the IO dispatcher. It maps them into FeedbackAndMeta rows, adding a header
 * row on page 1 and marking rows hidden by blockedIds. The user's own mark is kept in rating for
 * the edit-rating screen.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

import com.elberex.complain_api.ComplainFeatureApi
import com.elberex.complain_api.usecase.GetComplainListUseCase
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.usecase.onComplete
import com.elberex.core.experemental.usecase.onSuccess
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.showMessage
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.data.api.response.FeedbackListResponse
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.android.screen.list.ListPresenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

class AssessmentsAndReviewsPresenter : ListPresenter<LearningProgramsRouter, AssessmentsAndReviewsView, AssessmentsAndReviewsInteractor, AssessmentsAndReviewsScreenArguments>(), CoroutineScope, OnRequestPageListener {

    /**
     * Holds the mark from the current user's own feedback as of the last page load. It stays 0
     * until a load finds that feedback.
     */
    private var rating: Float = 0f

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    private val analyticService = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    private val complainFeature = BaseApp.getApplication().assembly.getInstance(ComplainFeatureApi::class.java)

    /**
     * Filled from complaint messageIds and from complainContent. It is compared against feedback
     * userId values when marking rows hidden.
     */
    private val blockedIds = mutableListOf<Int>()

    override fun showed() {
        super.showed()
        analyticService.sendAssessmentsAndReviewsOpenEvent()
        // The complaint list is requested with "learning_programs" and the program id. onComplete
        // runs after both success and failure, so paging is reset either way.
        complainFeature.getComplainListUseCase()(GetComplainListUseCase.Arguments("learning_programs", arguments.programId))
            .onSuccess { items ->
                blockedIds.addAll(items.map { it.messageId })
            }
            .onComplete { view.resetPage() }
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        // When offline, the method returns without calling onLoadCallback, so the page load is
        // never reported finished.
        if (!interactor.isOnline()) {
            view.showNoNetworkToast()
            return
        }
        try {
            launch {
                view.fadeInProgress()
                try {
                    var isUserCommented = false
                    var currentUserId = 0

                    // The two requests run one after the other. The user's own feedback is fetched
                    // first so its userId and mark are ready for the mapping.
                    val feedbackResponse = withContext(Dispatchers.IO) {
                        interactor.getCurrentUserFeedback(arguments.programId)
                    }

                    val reviewsResponse = withContext(Dispatchers.IO) {
                        interactor.getFeedbackList(arguments.programId, page)
                    }

                    // A non-null success means the user has left a review. Its userId flags the
                    // user's own row and its mark becomes the stored rating.
                    if (feedbackResponse.success != null) {
                        currentUserId = feedbackResponse.success!!.feedback.userId
                        isUserCommented = true

                        rating = feedbackResponse.success!!.feedback.mark.toFloat()
                    }

                    // If success is null, the !! throws. The catch below then shows it as an error
                    // message and no page callback is made.
                    reviewsResponse.success!!.let { success ->
                        if (page == 1) {
                            // Page 1 replaces all rows and starts with a header row. Later pages
                            // only append review rows.
                            view.setData(mapToListFeedbackAndMeta(success, isUserCommented, currentUserId, true))
                        } else {
                            view.addAll(mapToListFeedbackAndMeta(success, isUserCommented, currentUserId))
                        }

                        // Reports the last page when page equals pagesCount, for example page 3 of
                        // 3 gives true and page 2 of 3 gives false.
                        onLoadCallback.onLoadPageFinished(page == success.meta.pagination.pagesCount)
                    }

                } catch (e: Throwable) {
                    e.printStackTrace()
                    view.showMessage(CommonMessage.error(e))
                }
                // Runs after both a successful load and a caught error, so the progress indicator
                // is always hidden.
                view.fadeOutProgress()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun openEditRatingScreen() {
        if (interactor.isOnline()) {
            // Opens editing with the stored rating and true, unlike onRatingChanged, which passes
            // the newly picked rating and false.
            router.startEditRatingScreen(rating, arguments.programId, true)
        } else {
            view.showNoNetworkToast()
        }
    }

    fun onRatingChanged(rating: Float) {
        if (interactor.isOnline()) {
            router.startEditRatingScreen(rating, arguments.programId, false)
        } else {
            view.showNoNetworkToast()
        }
    }

    override fun back() = router.goBackToLearningProgramScreen()

    private fun mapToListFeedbackAndMeta(response: FeedbackListResponse,
                                         isUserCommented: Boolean,
                                         currentUserId: Int,
                                         isFirstPage: Boolean = false): List<FeedbackAndMeta> {
        val feedbackAndMetaList = mutableListOf<FeedbackAndMeta>()
        // The header row carries null feedback plus the shared feedback meta and ProgramMeta built
        // from the screen arguments.
        if (isFirstPage)
            feedbackAndMetaList.add(
                    FeedbackAndMeta(
                            null,
                            response.feedbackMeta,
                            ProgramMeta(arguments.isFinishedProgram, arguments.isFeedbackAvailable, isUserCommented)
                    )
            )
        response.feedbackList.forEach {
            // A row is flagged as the current user's own when userIds match, and it is hidden when
            // its userId is in blockedIds.
            val meta = FeedbackAndMeta(
                    it,
                    response.feedbackMeta,
                    ProgramMeta(arguments.isFinishedProgram, arguments.isFeedbackAvailable, isUserCommented),
                    isCurrentUser = it.userId == currentUserId, hidden = blockedIds.contains(it.userId)
            )

            feedbackAndMetaList.add(meta)
        }
        return feedbackAndMetaList

    }

    fun onReviewActionsClick(feedbackAndMeta: FeedbackAndMeta) {
        view.showActionsDialog(
                programId = arguments.programId,
                userId = feedbackAndMeta.feedback?.userId ?: 0
        )
    }

    fun complainContent(contentId: Int) {
        // Only records the id. The view is not refreshed until validateComplainContent runs or a
        // page reloads.
        blockedIds.add(contentId)
    }

    /**
     * Marks rows whose userId is blocked as hidden. refreshAll is called once for each item with a
     * userId while blockedIds is non-empty.
     */
    fun validateComplainContent(items: List<FeedbackAndMeta>) {
        for (item in items) {
            val userId = item.feedback?.userId
            if (userId != null) {
                if (blockedIds.contains(userId)) {
                    hideContent(item)
                }
                if (blockedIds.isNotEmpty()) {
                    view.refreshAll()
                }
            }
        }
    }

    private fun hideContent(feedbackAndMeta: FeedbackAndMeta) {
        feedbackAndMeta.hidden = true
    }


}
