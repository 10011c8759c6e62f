/*
 * Runs a screen where the user rates a learning program with stars and an optional comment, either
 * as a new rating or as an edit of their existing review. On creation it loads the program, sets
 * the visibility text and the comment field, and in edit mode fetches the user's review so the
 * starting mark and comment can be shown and remembered. Each change in the view goes through
 * onMarkOrCommentChanged, which keeps the send button disabled until there is a star and, in edit
 * mode, until something differs from the fetched values. onMarkClick sends the rating on the IO
 * dispatcher, then logs analytics and navigates on Main.
 */
package com.elberex.learningprograms.screens.edit_rating

import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.showMessage
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.api.response.FeedbackSingleResponse
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.screens.details.EditRatingResultScreenArguments
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class EditRatingPresenter :
    Presenter<LearningProgramsRouter, EditRatingView, EditRatingInteractor, EditRatingScreenArguments>(),
    CoroutineScope {
    private val compoundProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val stringProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)

    val analyticService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    /**
     * Each read builds a new SupervisorJob, so coroutines started from this scope share no parent
     * job and a failure in one does not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    val rateAppService: RateAppService =
        BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)

    val keyStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    /**
     * Assigned only by the edit-mode fetch in viewCreated; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var review: FeedbackSingleResponse
    /**
     * Stays an empty LearningProgram when no program matches the id; onMarkClick still reads
     * feedbackCount and the visibility flags from it.
     */
    var program: LearningProgram = LearningProgram()

    private var markForView: Float = 1f// Рейтинг с которым модкно зайти на экран для получения корректных настроек кнопок
    /**
     * Together with markForView, this holds the fetched review in edit mode and is compared only
     * when isChangeAssessments is true.
     */
    private var commentForView: String = ""

    override fun viewCreated() {
        super.viewCreated()
        val learningPrograms: List<LearningProgram> =
            compoundProvider.getLearningProgramsByIds(arguments.programId)
        // With no matching program, none of the text, rating or comment-field setup below runs.
        if (learningPrograms.isNotEmpty()) {
            program = learningPrograms.first()

            if (program.isAnotherUserFeedbackAvaialable)
                view.setWhoSeeText(stringProvider.getAllUsersWillSeeText())
            else
                view.setWhoSeeText(stringProvider.getOnlyAdminWillSeeText())

            if (arguments.isChangeAssessments()) {
                // Edit mode fetches only when online; offline, the rating and comment stay unset
                // and the button stays disabled.
                if (interactor.isOnline())
                    launch {
                        view.fadeInProgress()
                        try {
                            // A result that is not a FeedbackSingleResponse throws
                            // ClassCastException, which the catch below turns into an error
                            // message.
                            review = (interactor.getUserReview(arguments.programId)
                                    ).success as FeedbackSingleResponse

                            // Converted to Float so it compares equal to the view's rating, for
                            // example a mark of 4 becomes 4f.
                            markForView = review.feedback.mark.toFloat()
                            commentForView = review.feedback.comment ?: ""

                            view.setRating(markForView)
                            view.setMarkText(getMarkLocalizeText(markForView))
                            view.setCommentText(commentForView)

                            // Public feedback on the program is not enough here; the review's
                            // status must also be "active" to show the all-users text.
                            if (program.isAnotherUserFeedbackAvaialable && review.feedback.status == "active")
                                view.setWhoSeeText(stringProvider.getAllUsersWillSeeText())
                            else
                                view.setWhoSeeText(stringProvider.getOnlyAdminWillSeeText())

                        } catch (e: Throwable) {
                            e.printStackTrace()
                            view.showMessage(CommonMessage.error(e))
                        }
                        // Runs after both a successful fetch and a caught failure, so the progress
                        // indicator is always hidden.
                        view.fadeOutProgress()
                    }
            } else {
                view.setRating(arguments.rating)
            }

            if (program.isFeedbackCommentAvaialable) {
                view.showCommentField()
            } else
                view.hideCommentField()
        }

        // This sits outside the program check, so the button starts disabled in edit mode, or with no star, even
        // when no program was found.
        if (arguments.isChangeAssessments() || arguments.rating < 1) {
            view.disableMarkButton()
        }
    }

    fun onMarkOrCommentChanged(mark: Float, comment: String) {
        // Example: in edit mode with a fetched 4f and "ok", changing to 5f enables the button and
        // returning to 4f with "ok" disables it again; in new mode a mark of 0 disables it.
        view.setMarkText(getMarkLocalizeText(mark))

        if (arguments.isChangeAssessments() && markForView == mark && commentForView == comment) {
            view.disableMarkButton()
        } else if (mark >= 1)
            view.enableMarkButton()
        else
            view.disableMarkButton()
    }

    fun onMarkClick(rating: Int, comment: String) {
        launch(coroutineContext) {
            // Yields true only when sendFeedback returned without throwing.
            val sent = withContext(Dispatchers.IO) {
                try {
                    interactor.sendFeedback(arguments.programId, rating, comment)
                    // Skipped when sendFeedback throws, so only a sent rating is stored.
                    keyStore.setInt(
                        "last_rate_of_program",
                        rating
                    )

                    // Ratings of 1 to 3 count as a negative event.
                    if (rating <= 3) rateAppService.onNegativeEvent()
                    true
                } catch (e: Throwable) {
                    e.printStackTrace()
                    view.showMessage(CommonMessage.error(e))
                    false
                }
            }
            // Runs after the IO block; when online, analytics and navigation happen only if
            // sending succeeded.
            withContext(Dispatchers.Main) {
                // Connectivity is checked after sending; when offline, the toast and back() run
                // whatever the send result was.
                if (interactor.isOnline()) {
                    if (!sent) return@withContext
                    if (comment.isEmpty()) {
                        analyticService.sendNewRatingNoCommentEvent()
                    } else {
                        analyticService.sendNewRatingWithCommentEvent()
                    }

                    // Если до этой оценки уже было 5 других в базе - то сразу показываем эконран с отзывами
                    // Если меньше 5 то просто закрываем экран
                    if (program.feedbackCount >= 5 && program.isAnotherUserFeedbackAvaialable) {

                        view.showThankYouToast()

                        router.startAssessmentsAndReviewsScreen(
                            arguments.programId,
                            true,
                            program.isFeedbackAvaialable
                        )
                    } else
                        router.backWithResult(
                            EditRatingResultScreenArguments(
                                arguments.isChangeAssessments()
                            )
                        )
                } else {
                    view.showToastConnectToInternetForLeaveReview()
                    back()
                }

            }
        }

    }

    override fun back() {
        router.goBackToLearningProgramScreen()
    }

    /**
     * Matches exact Float values, so 1f to 5f each get a text and any other value, such as 0f or
     * 3.5f, yields an empty string.
     */
    private fun getMarkLocalizeText(rating: Float): String {
        return when (rating) {
            1f -> stringProvider.getReviewTerribleText()
            2f -> stringProvider.getReviewBadText()
            3f -> stringProvider.getReviewOKText()
            4f -> stringProvider.getReviewGoodText()
            5f -> stringProvider.getReviewGreatText()
            else -> ""
        }
    }

}
