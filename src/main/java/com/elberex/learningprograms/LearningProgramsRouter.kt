/*
 * Routes the learning-programs module between its screens. Callers either build one of the
 * companion's LegacyNavigation classes through its factory functions and hand it to navigate, or
 * call the public start* methods directly; both copy their values into a screen's argument object
 * and open it with forward, replace or setRoot. start turns an optional deeplink into a buffered
 * chain of screens: the items list as root, then a trajectory, program or category screen. String
 * marks are added after certain screens open, so that backToTrack and
 * goBackToLearningProgramScreen can later go back to those screens by the same string.
 */
package com.elberex.learningprograms

import com.elberex.common_utils.navigation.LegacyNavigation
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.parser.Deeplink
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.data.UnionFilter
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.ResultListener
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.screens.filter.FilterScreen
import com.elberex.core.screens.filter.FilterScreenArguments
import com.elberex.core.screens.presentation.html.HtmlArguments
import com.elberex.core.screens.presentation.html.HtmlScreen
import com.elberex.core.screens.presentation.scorm.ScormArguments
import com.elberex.learningprograms.deeplinks.LearningItemParser
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsScreen
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsScreenArguments
import com.elberex.learningprograms.screens.comments.ProgramCommentsScreen
import com.elberex.learningprograms.screens.description.DescriptionDetailsArguments
import com.elberex.learningprograms.screens.description.DescriptionDetailsScreen
import com.elberex.learningprograms.screens.details.LearningProgramDetailsArgument
import com.elberex.learningprograms.screens.details.LearningProgramDetailsScreen
import com.elberex.learningprograms.screens.details_trajectory.TrajectoryDetailsScreen
import com.elberex.learningprograms.screens.edit_rating.EditRatingScreen
import com.elberex.learningprograms.screens.edit_rating.EditRatingScreenArguments
import com.elberex.learningprograms.screens.interactions.ListInteractionsScreen
import com.elberex.learningprograms.screens.interactions.ListInteractionsScreenArguments
import com.elberex.learningprograms.screens.interactions.mcq.ProgramMaterialInteractionMcqAndroidScreen
import com.elberex.learningprograms.screens.interactions.mcq.ProgramMaterialInteractionMcqArguments
import com.elberex.learningprograms.screens.interactions.video.ProgramMaterialInteractionVideoScreen
import com.elberex.learningprograms.screens.interactions.video.ProgramMaterialInteractionVideoScreenArguments
import com.elberex.learningprograms.screens.learning_items_list.LearningItemsListScreen
import com.elberex.learningprograms.screens.learning_items_list.learning_items_more.LearningItemsMoreScreen
import com.elberex.learningprograms.screens.learning_items_list.search.LearningItemsSearchScreen
import com.elberex.learningprograms.screens.longread2.LongReadScreen
import com.elberex.learningprograms.screens.longread_contents.LongreadContentsArguments
import com.elberex.learningprograms.screens.longread_contents.LongreadContentsScreen
import com.elberex.learningprograms.screens.material_not_available.MaterialNotAvailableArguments
import com.elberex.learningprograms.screens.material_not_available.MaterialNotAvailableScreen
import com.elberex.learningprograms.screens.more.LearningProgramMoreAndroidScreen
import com.elberex.learningprograms.screens.more.LearningProgramMoreScreenArguments
import com.elberex.learningprograms.screens.more_about_screen.MoreAboutScreen
import com.elberex.learningprograms.screens.reviews.review_edit.EditReviewArguments
import com.elberex.learningprograms.screens.reviews.review_edit.EditReviewScreen
import com.elberex.learningprograms.screens.reviews.review_list.ReviewListArguments
import com.elberex.learningprograms.screens.reviews.review_list.ReviewListScreen
import com.elberex.learningprograms.screens.scorm.ProgramScormScreen
import com.elberex.learningprograms.screens.tags.LearnProgramTagsScreen
import com.elberex.learningprograms.screens.tags.TagsArgument
import com.elberex.learningprograms.screens.test.answers.LearningProgramsMaterialTestAnswersArguments
import com.elberex.learningprograms.screens.test.answers.LearningProgramsMaterialTestAnswersScreen
import com.elberex.learningprograms.screens.test.grid_answers.LearningProgramsMaterialTestGridAnswersArguments
import com.elberex.learningprograms.screens.test.grid_answers.LearningProgramsMaterialTestGridAnswersScreen
import com.elberex.learningprograms.screens.test.process.ProgramMaterialTestArguments
import com.elberex.learningprograms.screens.test.process.ProgramMaterialTestScreen
import com.elberex.learningprograms.screens.video.ProgramVideoAndroidScreen
import com.elberex.learningprograms.screens.video.ProgramVideoScreenArguments
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.modules.ModuleArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.ScreenRouterState

import javax.inject.Inject

/**
 * Receives the shared Router through injection and passes it to BaseRouter. Every screen change
 * below goes through BaseRouter helpers or that router; this class keeps no stack of its own.
 */
class LearningProgramsRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>
) : BaseRouter(router) {

    companion object {
        /**
         * Mark added right after a TrajectoryDetailsScreen is opened, both in navigate and in the
         * deeplink path. backToTrack passes this same value to back, so the two sides must use
         * this constant.
         */
        const val MARK_TRACK = "track"
        /**
         * Mark added after every LearningProgramDetailsScreen opening in this class:
         * ToProgramScreen, startLearnProgramDetailsScreen and startProgramFromDeeplink.
         * goBackToLearningProgramScreen passes it to router.back.
         */
        const val LEARNING_PROGRAM = "learning_program"
        const val LIST_INTERACTIONS = "list_interactions"

        /**
         * Carries a module id and a trajectory id. navigate opens TrajectoryDetailsScreen with
         * them and then adds MARK_TRACK.
         */
        class ToTrajectoryDetailsScreen(val moduleId: Int, val id: Int) : LegacyNavigation()
        /**
         * Request for the program details screen. parentId holds whatever trackId was given to
         * toProgramScreen. replace takes effect only when the current screen is already a
         * LearningProgramDetailsScreen; otherwise navigate still forwards.
         */
        class ToProgramScreen(
            val id: Int,
            val highlightMaterialId: Int?,
            val parentId: Int?,
            val analyticData: LearningProgramsAnalyitcService.AnalyticData?,
            val replace: Boolean,
            val materialId: Int?
        ) : LegacyNavigation()

        /**
         * The filter controller is passed unchanged into FilterScreenArguments when navigate
         * handles this request.
         */
        class ToLearningItemsFilterScreen(val filter: FilterController<UnionFilter>) : LegacyNavigation()
        class ToLearningItemsMoreScreen(val moduleId: Int, val categoryId: Int) : LegacyNavigation()
        class ToMoreAboutScreen(val moduleId: Int, val id: Int, val contentType: String) : LegacyNavigation()

        /**
         * Review-editing request. navigate sends it to EditRatingScreen when contentType is
         * "learning_programs", and there it reads only rating, entityId and isNewReview. Every
         * other content type goes to EditReviewScreen with all ten fields.
         */
        class ToEditReviewScreen(
            val rating: Float,
            val entityId: Int,
            val contentType: String,
            val moduleId: Int,
            val reviewCount: Int,
            val isFinishedEntity: Boolean,
            val isFeedbackAvailable: Boolean,
            val isFeedbackCommentAvailable: Boolean,
            val isAnotherUserFeedbackAvailable: Boolean,
            val isNewReview: Boolean
        ) : LegacyNavigation()

        /**
         * navigate has no branch for this class, so it reaches super.navigate through the else
         * case.
         */
        class BackToLearningItemsScreen(val filters: List<FilterOption>) : LegacyNavigation()

        /**
         * fromNewReview only decides between replace and forward in navigate. The other eight
         * fields are copied into ReviewListArguments the same way in both cases.
         */
        class ToReviewListScreen(
            val itemId: Int,
            val moduleId: Int,
            val contentType: String,
            val reviewCount: Int,
            val isFinishedEntity: Boolean,
            val isFeedbackAvailable: Boolean,
            val isFeedbackCommentAvailable: Boolean,
            val isAnotherUserFeedbackAvailable: Boolean,
            val fromNewReview: Boolean
        ) : LegacyNavigation()

        class ToLearningItemsSearchScreen(val moduleId: Int) : LegacyNavigation()

        /**
         * navigate opens AssessmentsAndReviewsScreen for this request and passes itemId as the
         * programId argument.
         */
        class ToOldReviewListScreen(
            val itemId: Int,
            val isFinishedEntity: Boolean,
            val isFeedbackAvailable: Boolean
        ) : LegacyNavigation()

        /**
         * contentType goes into CommentsArguments as given. startCommentScreen, by contrast,
         * always passes "learning_programs".
         */
        class ToCommentScreen(val contentType: String, val id: Int) : LegacyNavigation()

        /**
         * trackId is stored as the id field, which navigate passes as the trajectory id.
         */
        fun toTrajecotryScreen(moduleId: Int, trackId: Int): ToTrajectoryDetailsScreen {
            return ToTrajectoryDetailsScreen(moduleId, trackId)
        }

        /**
         * With every default left in place, toProgramScreen(42) yields a request with all optional
         * ids null and replace false, which navigate turns into a plain forward to program 42.
         * trackId ends up as parentId.
         */
        fun toProgramScreen(
            programId: Int,
            highlightMaterialId: Int? = null,
            trackId: Int? = null,
            analyticData: LearningProgramsAnalyitcService.AnalyticData? = null,
            replace: Boolean = false,
            materialId: Int? = null
        ): ToProgramScreen {
            // Arguments are passed by position, so their order must match the ToProgramScreen
            // constructor: trackId lands in parentId and materialId comes last.
            return ToProgramScreen(programId, highlightMaterialId, trackId, analyticData, replace, materialId)
        }

        fun toLearningItemsFilterScreen(filter: FilterController<UnionFilter>): ToLearningItemsFilterScreen {
            return ToLearningItemsFilterScreen(filter)
        }

        fun toLearningItemsMoreScreen(moduleId: Int, categoryId: Int): ToLearningItemsMoreScreen {
            return ToLearningItemsMoreScreen(moduleId, categoryId)
        }

        fun toMoreAboutScreen(moduleId: Int, id: Int, contentType: String): ToMoreAboutScreen {
            return ToMoreAboutScreen(moduleId, id, contentType)
        }

        fun backToLearningItems(arguments: List<FilterOption>): BackToLearningItemsScreen {
            return BackToLearningItemsScreen(arguments)
        }

        /**
         * materialId is stored as entityId. Because all ten values are passed by position,
         * reordering either parameter list silently swaps same-typed flags.
         */
        fun toEditReviewScreen(
            rating: Float,
            materialId: Int,
            contentType: String,
            moduleId: Int,
            reviewCount: Int,
            isFinishedEntity: Boolean,
            isFeedbackAvailable: Boolean,
            isFeedbackCommentAvailable: Boolean,
            isAnotherUserFeedbackAvailable: Boolean,
            isNewReview: Boolean

        ): ToEditReviewScreen {
            return ToEditReviewScreen(
                rating,
                materialId,
                contentType,
                moduleId,
                reviewCount,
                isFinishedEntity,
                isFeedbackAvailable,
                isFeedbackCommentAvailable,
                isAnotherUserFeedbackAvailable,
                isNewReview
            )
        }

        /**
         * fromNewReview defaults to false, so callers that omit it get a forward rather than a
         * replace.
         */
        fun toReviewListScreen(
            itemId: Int,
            moduleId: Int,
            contentType: String,
            reviewCount: Int,
            isFinishedEntity: Boolean,
            isFeedbackAvailable: Boolean,
            isFeedbackCommentAvailable: Boolean,
            isAnotherUserFeedbackAvailable: Boolean,
            fromNewReview: Boolean = false
        ): ToReviewListScreen {
            return ToReviewListScreen(
                itemId,
                moduleId,
                contentType,
                reviewCount,
                isFinishedEntity,
                isFeedbackAvailable,
                isFeedbackCommentAvailable,
                isAnotherUserFeedbackAvailable,
                fromNewReview
            )
        }

        fun toOldReviewListScreen(itemId: Int, isFinishedEntity: Boolean, isFeedbackAvailable: Boolean): ToOldReviewListScreen {

            return ToOldReviewListScreen(itemId, isFinishedEntity, isFeedbackAvailable)
        }

        fun toCommentScreen(contentType: String, id: Int): ToCommentScreen {
            return ToCommentScreen(contentType, id)
        }

        fun toLearningItemsSearchScreen(moduleId: Int): ToLearningItemsSearchScreen {
            return ToLearningItemsSearchScreen(moduleId)
        }
    }

    /**
     * A single parser per router instance. Only start uses it, to turn a deeplink into track,
     * program, category, material and comment ids.
     */
    private val parser = LearningItemParser()

    /**
     * Looks up ProgramsFeatureApi through the application's assembly first, then defers to
     * BaseRouter's own argument handling.
     */
    override fun handleArguments(arguments: ModuleArguments?) {
        BaseApp.getApplication().assembly.getInstance(ProgramsFeatureApi::class.java)
        super.handleArguments(arguments)
    }

    /**
     * Screens are queued with addScreenToBuffer rather than opened immediately, and the queue
     * always begins by making LearningItemsListScreen the root for the module. After that, only
     * one branch of the when runs, in priority order: trackId, then programId, then categoryId. If
     * none of them is set, only the list root is queued.
     */
    override fun start(deeplink: Deeplink?) {
        deeplink?.let {
            val result = parser.parse(it)
            // Queued first, so every deeplink lands on a stack whose bottom is the learning items
            // list for module.id.
            addScreenToBuffer { setRoot(LearningItemsListScreen::class.java, LearningItemsListScreen.Arguments(module.id)) }
            when {
                result.trackId != null -> {
                    addScreenToBuffer {
                        val trackScreenArgs = TrajectoryDetailsScreen.Arguments(module.id, result.trackId!!)
                        // A commentId of -1 becomes null in the arguments through takeIf. For
                        // example, commentId -1 gives CommentsArguments("trajectory", trackId,
                        // null), while 7 keeps 7.
                        val commentArgs = CommentsArguments("trajectory", result.trackId!!, result.commentId?.takeIf { it !=-1 })
                        // removeStack runs only when the link ends at the trajectory. When a
                        // programId follows, startProgramFromDeeplink calls removeStack for the
                        // program and comment screens instead.
                        if (result.programId == null) {
                            removeStack(
                                StackItem(TrajectoryDetailsScreen::class.java, trackScreenArgs),
                                StackItem(ProgramCommentsScreen::class.java, commentArgs)
                            )
                        }
                        // The mark is added after forward so that it lands on the trajectory
                        // screen just opened, which is the screen backToTrack returns to.
                        forward(TrajectoryDetailsScreen::class.java, trackScreenArgs)
                        addMarkToCurrentScreen(MARK_TRACK)
                        if (result.programId == null) {
                            // The check uses the raw commentId, not the filtered one. A link with
                            // commentId -1 still opens ProgramCommentsScreen, but with a null
                            // comment id, whereas a missing commentId opens no comments screen at
                            // all.
                            result.commentId?.let {
                                forward(ProgramCommentsScreen::class.java, commentArgs)
                            }
                        } else {
                            // Example: trackId 5, programId 12, materialId 3 and commentId 7 give
                            // trajectory 5 marked "track", then program 12 with material 3 marked
                            // "learning_program", then comments for program 12 pointing at comment
                            // 7.
                            startProgramFromDeeplink(
                                result.programId!!,
                                result.materialId,
                                result.commentId
                            )
                        }
                    }
                }
                // The `!!` relies on the null check in this branch's own condition, since the
                // lambda reads result.programId again when the buffered step runs.
                result.programId != null -> addScreenToBuffer { startProgramFromDeeplink(result.programId!!, result.materialId, result.commentId) }
                // Category links open LearningItemsMoreScreen for the current module on top of the
                // list root.
                result.categoryId != null -> addScreenToBuffer { forward(LearningItemsMoreScreen::class.java, LearningItemsMoreScreen.Arguments(module.id, result.categoryId!!)) }
            }
        }

        // Without a deeplink, the list screen is queued with forward instead of setRoot, so no
        // root reset happens on this path.
        if (deeplink == null) {
            addScreenToBuffer { forward(LearningItemsListScreen::class.java, LearningItemsListScreen.Arguments(module.id)) }
        }
    }

    /**
     * Opens program details for a deeplink, optionally followed by its comments. materialId is
     * passed on to the details arguments; highlightMaterialId, parentId and analyticData are not
     * set on this path.
     */
    private fun startProgramFromDeeplink(programId: Int, materialId: Int?, commentId: Int?) {
        val programScreenArgs = LearningProgramDetailsArgument(
            id = programId,
            materialId = materialId)
        // Uses the "learning_programs" content type, and a commentId of -1 becomes null in the
        // arguments, as in the trajectory branch.
        val commentArgs = CommentsArguments("learning_programs", programId, commentId?.takeIf { it !=-1 })

        // Called with the same two argument objects that are then opened below, so the stack
        // entries it is given match the screens this method forwards to.
        removeStack(
            StackItem(LearningProgramDetailsScreen::class.java, programScreenArgs),
            StackItem(ProgramCommentsScreen::class.java, commentArgs)
        )

        // The mark follows forward so that goBackToLearningProgramScreen can later return to this
        // details screen.
        forward(LearningProgramDetailsScreen::class.java, programScreenArgs)
        addMarkToCurrentScreen(LEARNING_PROGRAM)
        // The comments screen opens only when the link carried a commentId. Since this tests the
        // raw value, -1 also opens it, without a comment id.
        commentId?.let {
            forward(ProgramCommentsScreen::class.java, commentArgs)
        }
    }

    /**
     * The callback travels inside TagsArgument, so LearnProgramTagsScreen can report a String back
     * to the caller.
     */
    fun startTagsScreen(categoryId: Int, callback: (String) -> Unit) {
        forward(
            screenClass = LearnProgramTagsScreen::class.java,
            arguments = TagsArgument(categoryId = categoryId, callback = callback)
        )
    }

    fun startLearnProgramDetailsScreen(
        moduleId: Int,
        id: Int,
        isSkipHomeScreen: Boolean = false,
        materialId: Int? = null
    ) {
        val args = LearningProgramDetailsArgument(id = id, materialId = materialId)
        // isSkipHomeScreen true makes the details screen the root through setRoot; false stacks it
        // with forward on top of what is already open.
        if (isSkipHomeScreen) {
            setRoot(LearningProgramDetailsScreen::class.java, args)
        } else {
            forward(LearningProgramDetailsScreen::class.java, args)
        }
        // Added in both branches, so a later goBackToLearningProgramScreen can find this screen
        // whether it was set as root or forwarded.
        addMarkToCurrentScreen(LEARNING_PROGRAM)
    }

    fun startLearnProgramMoreScreen(
        categoryId: Int,
        filterController: FilterController<ComponentData>,
        isSkipHomeScreen: Boolean
    ) {
        val args = LearningProgramMoreScreenArguments(
            categoryId = categoryId,
            filters = filterController
        )

        // Same root-or-forward choice as startLearnProgramDetailsScreen, but no mark is added, so
        // no back-by-mark call in this class targets this screen.
        if (isSkipHomeScreen) {
            setRoot(LearningProgramMoreAndroidScreen::class.java, args)
        } else {
            forward(LearningProgramMoreAndroidScreen::class.java, args)
        }
    }

    /**
     * Values are passed by name into ScormArguments. The function parameter becomes
     * scormDataUpdate, which lets ProgramScormScreen hand string data back to the caller.
     */
    fun startScormScreen(title: String, url: String, data: String?, mobileIncompatibility: Boolean, webLinkToMaterial: String,
                         downloadStatus: String, analyticArgs: Map<String, Any>, function: (String) -> Unit) {

        val args = ScormArguments(
            url = url,
            title = title,
            data = data,
            mobileIncompatibility = mobileIncompatibility,
            webLinkToMaterial = webLinkToMaterial,
            analyticArgs = analyticArgs,
            downloadStatus = downloadStatus,
            scormDataUpdate = function
        )
        forward(ProgramScormScreen::class.java, args)
    }

    /**
     * The no-argument function becomes finishedCallback, and status is passed to HtmlArguments as
     * downloadStatus.
     */
    fun startHtmlScreen(title: String, url: String, status: String, function: () -> Unit) {
        forward(
            screenClass = HtmlScreen::class.java,
            arguments = HtmlArguments(
                url = url,
                title = title,
                finishedCallback = function,
                downloadStatus = status
            )
        )
    }

    /**
     * The three ComponentData values may be null and are passed unchanged into
     * DescriptionDetailsArguments together with the program id and two flags.
     */
    fun startDescriptionScreen(
        programId: Int,
        header: ComponentData?,
        programProgressComponent: ComponentData?,
        ratingComponent: ComponentData?,
        isPassedProgram: Boolean,
        isFeedbackAvailable: Boolean
    ) {
        forward(
            screenClass = DescriptionDetailsScreen::class.java,
            arguments = DescriptionDetailsArguments(
                programId = programId,
                header = header,
                programProgressComponent = programProgressComponent,
                ratingComponent = ratingComponent,
                isPassedProgram = isPassedProgram,
                isFeedbackAvailable = isFeedbackAvailable
            )
        )
    }

    /**
     * The ResultListener travels inside the arguments, so MaterialNotAvailableScreen can report
     * back when materials should be downloaded.
     */
    fun startMaterialNotAvailableScreen(
        fromMaterial: Boolean,
        downloadMaterialsCallback: ResultListener<Any>,
        id: Int
    ) {
        forward(
            screenClass = MaterialNotAvailableScreen::class.java,
            arguments = MaterialNotAvailableArguments(
                fromMaterial = fromMaterial,
                downloadMaterialsCallback = downloadMaterialsCallback,
                id = id
            )
        )
    }

    fun startMaterialTestScreen(materialId: Int, programId: Int) {
        forward(
            screenClass = ProgramMaterialTestScreen::class.java,
            arguments = ProgramMaterialTestArguments(
                materialId = materialId,
                programId = programId
            )
        )
    }

    /**
     * Opens no screen; it only calls router.back.
     */
    fun startMaterialTestResultScreen(materialId: Int) {
        router.back()
    }

    /**
     * Goes back through router.back using the LEARNING_PROGRAM mark set whenever a program details
     * screen opens in this class.
     */
    fun goBackToLearningProgramScreen() { router.back(LEARNING_PROGRAM) }

    /**
     * isShowBestResult is forwarded into the grid answers arguments along with the material and
     * program ids, with materialId passed as id.
     */
    fun startMaterialTestAnswersGridScreen(
        materialId: Int,
        programId: Int,
        isShowBestResult: Boolean
    ) {
        forward(
            screenClass = LearningProgramsMaterialTestGridAnswersScreen::class.java,
            arguments = LearningProgramsMaterialTestGridAnswersArguments(
                id = materialId,
                programId = programId,
                isShowBestResult = isShowBestResult
            )
        )
    }

    /**
     * position is passed through to LearningProgramsMaterialTestAnswersArguments together with
     * materialId and isShowBestResult.
     */
    fun startMaterialTestAnswersScreen(
        materialId: Int,
        isShowBestResult: Boolean,
        position: Int
    ) {
        forward(
            screenClass =  LearningProgramsMaterialTestAnswersScreen::class.java,
            arguments = LearningProgramsMaterialTestAnswersArguments(
                materialId = materialId,
                isShowBestResult = isShowBestResult,
                position = position
            )
        )
    }

    fun startMaterialVideoScreen(programId: Int, materialId: Int, analytic: LearningProgramsAnalyitcService.AnalyticData?) {
        val args = ProgramVideoScreenArguments(programId, materialId, analytic)
        // If a video screen is already current, the new arguments replace it through replace; from
        // any other screen the video screen is forwarded.
        if (currentScreen is ProgramVideoAndroidScreen) {
            replace(ProgramVideoAndroidScreen::class.java, args)
        } else {
            forward(ProgramVideoAndroidScreen::class.java, args)
        }
    }

    /**
     * Builds the same ProgramVideoScreenArguments and makes the same replace-or-forward choice as
     * startMaterialVideoScreen, with id used as the program id.
     */
    fun goBackToVideo(id: Int, materialId: Int, analytic: LearningProgramsAnalyitcService.AnalyticData?) {
        val args = ProgramVideoScreenArguments(id, materialId, analytic)
        if (currentScreen is ProgramVideoAndroidScreen) {
            replace(ProgramVideoAndroidScreen::class.java, args)
        } else {
            forward(ProgramVideoAndroidScreen::class.java, args)
        }
    }

    /**
     * analytic may be null and is passed as analyticData to ListInteractionsScreenArguments.
     */
    fun startMaterialListInteraction(
        materialId: Int,
        programId: Int,
        analytic: LearningProgramsAnalyitcService.AnalyticData?
        ) {
        forward(
            screenClass = ListInteractionsScreen::class.java,
            arguments = ListInteractionsScreenArguments(
                materialId = materialId,
                programId = programId,
                analyticData = analytic
            )
        )
    }

    /**
     * onComplete defaults to a no-op, so callers that do not need the Boolean result can omit it.
     */
    fun startMaterialInteractionMcq(
        materialId: Int,
        interactionId: Int,
        fromMenu: Boolean,
        onComplete: (Boolean) -> Unit = {}

    ) {
        forward(
            screenClass = ProgramMaterialInteractionMcqAndroidScreen::class.java,
            arguments = ProgramMaterialInteractionMcqArguments(
                materialId = materialId,
                interactionId = interactionId,
                fromMenu = fromMenu,
                onComplete = onComplete
            )
        )
    }

    /**
     * Opens the same ProgramMaterialInteractionMcqAndroidScreen with the same argument type as
     * startMaterialInteractionMcq. fromScreen is passed as fromMenu and defaults to false.
     */
    fun startMaterialInteractionDnd(
        materialId: Int,
        interactionId: Int,
        fromScreen: Boolean = false,
        onComplete: (Boolean) -> Unit = {}
    ) {
        forward(
            screenClass = ProgramMaterialInteractionMcqAndroidScreen::class.java,
            arguments = ProgramMaterialInteractionMcqArguments(
                materialId = materialId,
                interactionId = interactionId,
                fromMenu = fromScreen,
                onComplete = onComplete
            )
        )
    }

    /**
     * analyticData may be null and is handed unchanged to the video interaction arguments.
     */
    fun startMaterialInteractionVideo(materialId: Int, interactionId: Int, analyticData: LearningProgramsAnalyitcService.AnalyticData?) {
        forward(
            screenClass = ProgramMaterialInteractionVideoScreen::class.java,
            arguments = ProgramMaterialInteractionVideoScreenArguments(
                materialId = materialId,
                interactionId = interactionId,
                analyticData = analyticData
            )
        )
    }

    /**
     * isChangeAssessments comes from navigate as the inverse of isNewReview when the review
     * concerns a learning program.
     */
    fun startEditRatingScreen(rating: Float, learningProgramId: Int, isChangeAssessments: Boolean) {
        forward(
            screenClass = EditRatingScreen::class.java,
            arguments = EditRatingScreenArguments(
                rating = rating,
                programId = learningProgramId,
                isChangeAssessments = isChangeAssessments
            )
        )
    }

    /**
     * Arguments are passed by position in the order programId, isFinishedProgram,
     * isFeedbackAvailable, the same order navigate uses by name for ToOldReviewListScreen.
     */
    fun startAssessmentsAndReviewsScreen(programId: Int, isFinishedProgram: Boolean, isFeedbackAvailable: Boolean) {
        forward(
            screenClass = AssessmentsAndReviewsScreen::class.java,
            arguments = AssessmentsAndReviewsScreenArguments(
                programId,
                isFinishedProgram,
                isFeedbackAvailable
            )
        )
    }

    /**
     * Opens the longread with LongReadScreen's own nested Arguments type, built from id, title and
     * downloadStatus.
     */
    fun startLongreadScreen(id: Int, title: String, downloadStatus: String) {
        forward(
            screenClass = LongReadScreen::class.java,
            arguments = LongReadScreen.Arguments(
                id = id,
                title = title,
                downloadStatus = downloadStatus
            )
        )
    }

    /**
     * Both id and uuid are required by LongreadContentsArguments.
     */
    fun startLongreadContentsScreen(id: Int, uuid: String) {
        forward(
            screenClass = LongreadContentsScreen::class.java,
            arguments = LongreadContentsArguments(
                id = id,
                uuid = uuid
            )
        )
    }

    /**
     * Always uses the "learning_programs" content type and passes no comment id, unlike the
     * deeplink path.
     */
    fun startCommentScreen(id: Int) {
        forward(
            screenClass = ProgramCommentsScreen::class.java,
            arguments = CommentsArguments("learning_programs", id)
        )
    }

    /**
     * Dispatches on the concrete navigation class. Each request type shown in the companion has a
     * branch except BackToLearningItemsScreen, and anything unmatched falls through to
     * BaseRouter's navigate.
     */
    override fun navigate(navigation: Navigation) {
        when (navigation) {
            is ToTrajectoryDetailsScreen -> {
                forward(TrajectoryDetailsScreen::class.java, TrajectoryDetailsScreen.Arguments(navigation.moduleId, navigation.id))
                addMarkToCurrentScreen(MARK_TRACK)
            }
            is ToProgramScreen -> {
                val arguments = LearningProgramDetailsArgument(
                    id = navigation.id,
                    highlightMaterialId = navigation.highlightMaterialId,
                    parentId = navigation.parentId,
                    materialId = navigation.materialId,
                    analyticData = navigation.analyticData)
                // Both conditions are needed: a replace request made from any other screen still
                // forwards, so it never swaps out an unrelated screen.
                if (navigation.replace && currentScreen is LearningProgramDetailsScreen) {
                    replace(LearningProgramDetailsScreen::class.java, arguments)
                } else {
                    forward(LearningProgramDetailsScreen::class.java, arguments)
                }

                // Added after either replace or forward, so the LEARNING_PROGRAM mark always ends
                // up on the details screen that is now current.
                addMarkToCurrentScreen(LEARNING_PROGRAM)
            }
            is ToLearningItemsFilterScreen ->
                forward(FilterScreen::class.java, FilterScreenArguments(navigation.filter))
            is ToLearningItemsMoreScreen -> {
                forward(LearningItemsMoreScreen::class.java,
                    LearningItemsMoreScreen.Arguments(navigation.moduleId, navigation.categoryId))
            }
            is ToMoreAboutScreen -> {
                forward(MoreAboutScreen::class.java, MoreAboutScreen.Arguments(
                    moduleId = navigation.moduleId,
                    id = navigation.id,
                    contentType = navigation.contentType))
            }
            is ToEditReviewScreen -> {
                // An exact string match on "learning_programs" decides the route. Any other
                // content type, including an unexpected one, goes to EditReviewScreen.
                if (navigation.contentType == "learning_programs") {
                    // The third argument is the inverse of isNewReview. For example, isNewReview
                    // true gives isChangeAssessments false, and false gives true.
                    startEditRatingScreen(navigation.rating, navigation.entityId, !navigation.isNewReview)
                } else {
                    val arguments = EditReviewArguments(
                        rating = navigation.rating,
                        entityId = navigation.entityId,
                        contentType = navigation.contentType,
                        moduleId = navigation.moduleId,
                        reviewCount = navigation.reviewCount,
                        isFinishedEntity = navigation.isFinishedEntity,
                        isFeedbackAvailable = navigation.isFeedbackAvailable,
                        isFeedbackCommentAvailable = navigation.isFeedbackCommentAvailable,
                        isAnotherUserFeedbackAvailable = navigation.isAnotherUserFeedbackAvailable,
                        isNewReview = navigation.isNewReview
                    )
                    forward(EditReviewScreen::class.java, arguments)
                }
            }

            is ToReviewListScreen -> {
                // Both branches build identical ReviewListArguments. A request flagged
                // fromNewReview uses replace, so the review list takes the current screen's place
                // instead of stacking on it.
                if (navigation.fromNewReview) {
                    val arguments = ReviewListArguments(
                        itemId = navigation.itemId,
                        moduleId = navigation.moduleId,
                        contentType = navigation.contentType,
                        reviewCount = navigation.reviewCount,
                        isFinishedEntity = navigation.isFinishedEntity,
                        isFeedbackAvailable = navigation.isFeedbackAvailable,
                        isFeedbackCommentAvailable = navigation.isFeedbackCommentAvailable,
                        isAnotherUserFeedbackAvailable = navigation.isAnotherUserFeedbackAvailable
                    )
                    replace(ReviewListScreen::class.java, arguments)
                } else {
                    val arguments = ReviewListArguments(
                        itemId = navigation.itemId,
                        moduleId = navigation.moduleId,
                        contentType = navigation.contentType,
                        reviewCount = navigation.reviewCount,
                        isFinishedEntity = navigation.isFinishedEntity,
                        isFeedbackAvailable = navigation.isFeedbackAvailable,
                        isFeedbackCommentAvailable = navigation.isFeedbackCommentAvailable,
                        isAnotherUserFeedbackAvailable = navigation.isAnotherUserFeedbackAvailable
                    )
                    forward(ReviewListScreen::class.java, arguments)
                }
            }

            is ToOldReviewListScreen -> {
                // itemId is passed as programId, so this request reaches the same screen as
                // startAssessmentsAndReviewsScreen.
                forward(screenClass = AssessmentsAndReviewsScreen::class.java,
                    arguments = AssessmentsAndReviewsScreenArguments(
                        programId = navigation.itemId,
                        isFinishedProgram = navigation.isFinishedEntity,
                        isFeedbackAvailable = navigation.isFeedbackAvailable
                    ))

            }

            is ToCommentScreen -> {
                val arguments = CommentsArguments(navigation.contentType, navigation.id)
                forward(ProgramCommentsScreen::class.java, arguments)
            }

            is ToLearningItemsSearchScreen -> {
                forward(LearningItemsSearchScreen::class.java, LearningItemsSearchScreen.Arguments(navigation.moduleId))
            }
            else -> super.navigate(navigation)
        }
    }

    /**
     * Goes back through back to the screen marked MARK_TRACK, the mark added when a trajectory
     * details screen opens.
     */
    fun backToTrack() {
        back(MARK_TRACK)
    }

    /**
     * Returns null, so this router supplies no ScreenRouterState of its own.
     */
    override fun createState(): ScreenRouterState? {
        return null
    }
}
