/*
 * Drives the details screen of one learning program. reloadData asks the interactor for the
 * program, splits the returned map into header, sections, progress and rating parts, and setData
 * pushes them to the view. Material taps in onComponentClick pass through lock, download-state and
 * network checks before the program is routed by material type. Program download state moves
 * between the interactor, the DownloadProgressListener callbacks and updateDownloadableState.
 * After each reload, the node-complete dialog, rating bar and rate-app dialog are gated on
 * oldStatus/newStatus and a few one-shot flags. viewCreated starts the update collector, showed
 * and hided register and unregister download callbacks, and destroy cancels both coroutine scopes.
 */
package com.elberex.learningprograms.screens.details

import android.content.Intent
import android.provider.Settings

import androidx.core.app.ActivityCompat

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.conference_api.VideoConference
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.AddMarkAvailableComponent
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.CommentsCountComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.HasImagesComponent
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFileUploadAllowed
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.IsMobileIncompatComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.MapComponent
import com.elberex.core.data.PdfSettingsComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ScormDataComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusWithTextComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.PdfSettings
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsAppFromMarket
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.isPdf
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.moduleConfiguration
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.ResultListener
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.MaterialDoesNotExistsException
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.toBoolean
import com.elberex.core.toggle
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.downloadable.Downloadable
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.model.LearningItemNextNodeModel
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.deeplinks.LearningProgramFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatterArguments
import com.elberex.learningprograms.dialogs.NodeCompleteDialog
import com.elberex.learningprograms.dialogs.NodeOfflineDialog
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.StatusMaterialProvider
import com.elberex.learningprograms.services.with
import com.elberex.screens.ResultScreenArguments

import java.io.File
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Injected values steer screen behaviour: isTablet changes how the rating bar and placeholder
 * behave, isMarket is required for the rate-app dialog, and strictMode feeds the hint flag of the
 * test dialog. The other collaborators are pulled from the application assembly in field
 * initialisers, not through the constructor.
 */
class LearningProgramDetailsPresenter @Inject constructor(
        val stringProvider: LearningProgramStringProvider,
        val networkStateProvider: NetworkStateProvider,
        @IsTablet val isTablet: Boolean,
        @IsAppFromMarket val isMarket: Boolean,
        @TestStrictMode val strictMode: Boolean,
) : BaseDetailsPresenter<LearningProgramsRouter, LearningProgramDetailsView, LearningProgramDetailsInteractor, LearningProgramDetailsArgument>(), OnComponentClickListener, DownloadProgressListener, ChipListener, CoroutineScope, ResultListener<Any> {

    /**
     * Set to true when the edit-rating screen is opened from here, by onRatingChanged or
     * onChangeReviewClick. setResultArguments reads it to choose the toast, and
     * isCanShowRateAppDialog uses it as an alternative to a freshly passed program.
     */
    private var isFromRating = false
    /**
     * Set to true by every material-type branch in onComponentClick that opens content. It is
     * public and no member of this class reads it.
     */
    var isFromMaterial = false

    /**
     * The context is built once, so coroutines started through it share one parent SupervisorJob
     * that destroy cancels.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * Analytics sink for load timing and click events. It comes from the application assembly at
     * construction, so it is the same instance for every presenter created there.
     */
    val tracker = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    /**
     * Separate scope from coroutineContext, running on Main.immediate. It hosts the updateFlow
     * collector and the post-reload block, and destroy cancels it on its own.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    /**
     * Copied from the header's DownloadableComponent in setData. While it is null the download
     * button is hidden, continueDownload returns at once and every downloadable-dependent status
     * falls back to "none".
     */
    private var downloadable: Downloadable? = null
    /**
     * Source of the program status, progress, points and comment counts. currentMaterialStatus
     * reads it for every status-based decision.
     */
    private var programProgressComponent: ComponentData? = null
    private val statusMaterialProvider = BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
    /**
     * Set by onResult and acted on in showed, which calls onDownloadClick. There the "none" branch
     * treats it as permission to download even when the program is marked unsupported, and clears
     * it so the override is used once.
     */
    private var needDownload: Boolean = false
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    /**
     * Stores the last change flag received in setResultArguments.
     */
    private var isChangeAssessments = false
    private val rateAppService = BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)
    private val keyStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    private val config = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    /**
     * The rating bar is offered only when this component carries AddMarkAvailableComponent.
     */
    private var ratingComponent: ComponentData? = null

    /**
     * Becomes true once setData sees SUCCESS or FAILURE as the first program status. It is
     * forwarded to the assessments-and-reviews screen.
     */
    private var isProgramFinished = false
    private var isFeedbackAvailable = false
    private var feedbackCount = 0

    /**
     * Set after showNodeCompleteDialog shows its dialog. Nothing in this class resets it, so
     * isCanShowNodePassedDialog answers false for the rest of this presenter's life.
     */
    private var isNodeCompletedDialogShowed = false

    /**
     * Header and sections are replaced on every successful program result and are read by click
     * handling, scrolling and download logic.
     */
    private var header: ComponentData? = null
    private var sections: List<ComponentData> = emptyList()
    /**
     * Set to false by MaterialDoesNotExistsException, or by a network result without materials.
     * setData sets it back to true. onCompleted and loadData use it to decide between content and
     * the not-loaded state.
     */
    private var isMaterialExists = true
    /**
     * True when any item inside any section list carries IsFileUploadAllowed. In onDownloadClick
     * it selects the download dialog over a direct download.
     */
    var isUploadAllowed = false
    var analyticData: LearningProgramsAnalyitcService.AnalyticData? = null
    /**
     * setData copies the current program status into newStatus. Both the node-passed dialog and
     * the rate-app dialog require newStatus to differ from oldStatus.
     */
    var oldStatus = StatusMaterial.ASSIGNED
    var newStatus = StatusMaterial.ASSIGNED
    /**
     * Has no replay buffer. An emission made while no collector is active is lost, so the
     * collector started in viewCreated must be running before updates matter.
     */
    val updateFlow = MutableSharedFlow<Unit>()
    /**
     * Total size of the downloads already waiting in the queue, computed in reloadData. It is
     * passed to the download dialog as reserved space.
     */
    var reservedSize: Long = 0
    /**
     * Makes the first-load analytics stop and second-load start fire once per reload, even when
     * the program result arrives more than once. onCompleted clears it.
     */
    private var contentShowed: Boolean = false

    /**
     * While a conference is running, starting a test or opening its answers shows a warning
     * instead.
     */
    private val videoConference: VideoConference = BaseApp.getApplication()
            .assembly
            .getInstance(VideoConferenceProvider::class.java)
            .videoConference

    /**
     * While the program download is queued or running, tapping one of these types shows a wait or
     * queue dialog instead of opening the material.
     */
    private val typesForWaitDownloading = arrayOf("document", "presentation", "table", "file")
    /**
     * Material types that cannot be opened offline unless the whole program has been downloaded.
     */
    private val typesForNeedOnline = arrayOf("document", "presentation", "table", "image", "file", "html", "scorm", "video")
    private val typesForNeedDownloading = emptyArray<String>()
    /**
     * Phone-only one-shot flag. After updateRatingBar shows the bar once, later calls hide it and
     * isCanShowRatingBar returns false. Tablets ignore it.
     */
    private var isRatingShown: Boolean = false

    /**
     * Starts the content-load and first-load timing events. reloadData stops them when the first
     * and the final program results arrive.
     */
    override fun viewCreated() {
        super.viewCreated()
        tracker.startLoadContentScreenEvent(screen::class.java.name)
        // The screen's class name keys the timing events, so the matching stop calls in reloadData
        // must use the same key.
        tracker.startFirstLoadScreenEvent(screen::class.java.name)
        // The collector runs in scope, which destroy cancels, so it never outlives the presenter.
        scope.launch {
            // Each emission on updateFlow (a finished reload while shown) offers the node-passed
            // dialog, the rating bar or the rate-app dialog.
            updateFlow.collect(LearningProgramDetailsPresenterViewCreatedClosure1x1(this@LearningProgramDetailsPresenter))
        }
    }

    /**
     * Registering the progress listener here means download callbacks only reach the view while
     * the screen is shown.
     */
    override fun showed() {
        super.showed()
        // Clears the first-video-watched state each time the screen becomes visible.
        interactor.clearFirstVideoWatched()
        interactor.registerDownloadProgressListener(this)
        // A pending needDownload set by onResult is replayed once the screen is visible again.
        if (needDownload) {
            onDownloadClick()
        }
    }

    /**
     * Download changes made while hidden are not drawn until updateDownloadableState next runs,
     * for example on showed or a callback.
     */
    override fun hided() {
        super.hided()
        interactor.unregisterDownloadProgressListener(this)
    }

    /**
     * Starts two independent requests, one for the queued-download size and one for the program,
     * so reservedSize may arrive before or after the program data.
     */
    override fun reloadData() {
        tracker.startCategoriesLoadEvent()
        // Sums the sizes of all queued downloads, counting a missing downloadable as zero. For
        // example, queued items of 10 MB and 4 MB plus one without a downloadable give 14 MB.
        runCoroutineWithEmitter(MainThreadEmitBuilder<Long>().onSuccess { data, _ -> reservedSize = data }.build()) {
            var sizeSum = 0L
            for (download in interactor.getDownloadsInQueue()) {
                sizeSum += download.downloadable?.size ?: 0L
            }
            sizeSum
        }
        // The success callback gets a Source with each result. Only network results, or results
        // that already contain materials, move the screen into the loaded state.
        interactor.getLearningProgram(arguments.id, MainThreadEmitBuilder<ComponentData>().onSuccess { data, source ->
            var hasMaterials = false
            // The program arrives as a MapComponent keyed by strings. A result without it skips
            // all parsing and only reaches the source check below.
            val programComponent = data.data[MapComponent::class.java] as? MapComponent
            if (programComponent != null) {
                tracker.checkpointMaterialsLoadEvent(source.name)
                // A missing or mistyped "sections_component" leaves sections empty rather than
                // failing.
                sections = (programComponent.map["sections_component"] as? ComponentData)?.data?.get(ListComponent::class.java)?.let { it as? ListComponent }?.items
                        ?: emptyList()
                header = programComponent.map["header_component"] as? ComponentData
                programProgressComponent = programComponent.map["progress_component"] as? ComponentData
                ratingComponent = programComponent.map["rating_component"] as? ComponentData
                // HasMaterialsComponent on the header is the only signal that the program has
                // materials.
                hasMaterials = header?.contains(HasMaterialsComponent) ?: false
                // Stores the parsed parts in their fields and refreshes every header, progress and
                // download view.
                setData(sections,
                        header,
                        programProgressComponent,
                        ratingComponent)
                // The first result of a reload closes the first-load timer and opens the
                // second-load timer. Later results in the same reload skip this.
                if (!contentShowed) {
                    contentShowed = true
                    tracker.stopFirstLoadScreenEvent(screen::class.java.name, source)
                    tracker.startSecondLoadScreenEvent(screen::class.java.name)
                }

                // Runs after setData because it searches the freshly stored sections.
                scrollToMaterial()

                // Adds the program id and name to the analytics data passed in the arguments.
                // Material events use this combined data.
                analyticData = arguments.analyticData.with(
                        "program_id" to header?.getData(IdComponent::class.java)?.id,
                        "program_name" to header?.getData(TitleComponent::class.java)?.title
                )
            }
            // A cached result without materials shows the placeholder and waits for a later
            // result. A network result always settles isMaterialExists, so a network program with
            // no materials ends in the not-loaded state in onCompleted.
            if (source == Source.NETWORK || hasMaterials) {
                isMaterialExists = hasMaterials
                // The placeholder is shown or hidden explicitly only on tablets in this branch.
                if (this@LearningProgramDetailsPresenter.isTablet) view.hidePlaceHolder()
                view.onDataLoaded()
                onDataLoaded()
            } else {
                view.showPlaceHolder()
            }
            // Flattens the section lists one level and takes the first item that allows file
            // upload. Its presence alone decides isUploadAllowed.
            val element: ComponentData? = sections
                    .mapNotNull { it.data[ListComponent::class.java] as? ListComponent }
                    .flatMap { it.items }
                    .find { it.contains(IsFileUploadAllowed) }
            isUploadAllowed = element != null
        }.onError { error ->
            if (error is MaterialDoesNotExistsException) {
                isMaterialExists = false
            }
        }.onCompleted {
            // Runs once the request finishes. It closes the load timers and clears
            // highlightMaterialId, so later reloads scroll to the first unfinished material
            // instead of the highlighted one.
            contentShowed = false
            tracker.stopSecondLoadScreenEvent(screen::class.java.name)
            tracker.stopLoadContentScreenEvent(screen::class.java.name)
            arguments.highlightMaterialId = null
            // Chooses between the not-loaded state and the post-load block run in scope.
            if (!isMaterialExists) {
                view.onDataNotLoaded()
                onDataInvalid()
            } else {
                scope.launch(block = LearningProgramDetailsPresenterReloadDataClosure5x1(this@LearningProgramDetailsPresenter))
            }
        }.build())
    }

    /**
     * Checks run in order: the phone one-shot flag, the add-mark flag, then a finished status. For
     * example, a phone with the bar not yet shown, a rating component allowing marks and status
     * FAILURE gives true.
     */
    fun isCanShowRatingBar(): Boolean {
        val material = currentMaterialStatus(programProgressComponent)
        if (!isTablet && isRatingShown) {
            return false
        }
        // A null rating component makes this comparison false, so it does not block. Only a
        // component that lacks the add-mark flag does.
        if (ratingComponent?.contains(AddMarkAvailableComponent) == false) {
            return false
        }
        if (material != StatusMaterial.SUCCESS && material != StatusMaterial.FAILURE) {
            return false
        }
        return true
    }

    /**
     * Runs after the base handling so the content is shown last.
     */
    override fun onDataLoaded() {
        super.onDataLoaded()

        view.showContent()
    }

    /**
     * Does nothing when the arguments have no parentId. Otherwise it loads the next node on the IO
     * dispatcher and shows the completion dialog on Main.
     */
    fun requestNextNodeDialog() {
        arguments?.parentId?.let { parentId ->
            launch(coroutineContext) {
                try {
                    // withContext runs the passed block on the IO dispatcher and suspends until it
                    // returns the next node.
                    val nextNode = withContext(Dispatchers.IO, LearningProgramDetailsPresenterRequestNextNodeDialogNextNodeClosure1x1(this@LearningProgramDetailsPresenter, parentId))
                    showNodeCompleteDialog(
                            nextNode,
                            parentId
                    )
                } catch (error: Throwable) {
                    // Any failure, not only network errors, is answered with the offline dialog.
                    error.printStackTrace()
                    view.showDialog(NodeOfflineDialog(LearningProgramDetailsPresenterRequestNextNodeDialogClosure1x1(this@LearningProgramDetailsPresenter)))
                }
            }
        }
    }

    /**
     * Builds one of two dialogs. A Completed next node gives the module-completed form with the
     * track status. Available, Delay and Retry give the node-completed form with a pass or fail
     * sub-status and an optional date.
     */
    fun showNodeCompleteDialog(
            nextNode: LearningItemNextNodeModel,
            parentId: Int,
    ) {
        // Holds the id of the next item only when the next node is Available, and null otherwise.
        // The same reference is handed to both dialog callbacks.
        val nextNodeId = AtomicReference((nextNode.nextNode as? LearningItemNextNodeModel.NextNode.Available)?.item?.id)
        // For Delay nodes the completed dialog also receives a date built from the node's date and
        // timeHandler. The other kinds pass null.
        val dialog = when (nextNode.nextNode) {
            is LearningItemNextNodeModel.NextNode.Completed ->
                NodeCompleteDialog(NodeCompleteDialog.Status.ModuleCompleted(nextNode.trackStatus), LearningProgramDetailsPresenterShowNodeCompleteDialogDialogClosure(nextNode, this))
            is LearningItemNextNodeModel.NextNode.Available,
            is LearningItemNextNodeModel.NextNode.Delay,
            is LearningItemNextNodeModel.NextNode.Retry ->
                NodeCompleteDialog(
                        NodeCompleteDialog.Status.Completed(
                                if (newStatus == StatusMaterial.FAILURE) {
                                    // The flag is true unless the next available item is this same
                                    // program. For example, arguments.id 12 with next item 12
                                    // gives false, while a Delay or Retry node compares null with
                                    // 12 and gives true.
                                    NodeCompleteDialog.Status.Completed.Status_2.Failed(
                                            arguments.id != (nextNode.nextNode as? LearningItemNextNodeModel.NextNode.Available)?.item?.id
                                    )
                                } else {
                                    NodeCompleteDialog.Status.Completed.Status_2.Success()
                                },
                                when (val item = nextNode.nextNode) {
                                    is LearningItemNextNodeModel.NextNode.Delay -> NodeCompleteDialog.Status.Completed.Date(
                                            timeHandler,
                                            item.date
                                    )
                                    else -> null
                                },
                                this,
                                LearningProgramDetailsPresenterShowNodeCompleteDialogDialogClosure2(nextNode, nextNodeId, this, parentId)
                        ),
                        LearningProgramDetailsPresenterShowNodeCompleteDialogDialogClosure3(nextNodeId, this, parentId)
                )
        }
        // The flag is set after showDialog, so it records the attempt to show even though nothing
        // here waits for the dialog to appear.
        view.showDialog(dialog)
        isNodeCompletedDialogShowed = true
    }

    override fun onDataInvalid() {
        super.onDataInvalid()

        view.hideContent()
    }

    /**
     * Stores the three parts in their fields first, because updateDownloadableState,
     * currentMaterialStatus and later clicks read the fields and not the parameters.
     */
    fun setData(list: List<ComponentData>, header: ComponentData?, programProgressComponent: ComponentData?, ratingComponent: ComponentData?) {
        this.header = header
        this.programProgressComponent = programProgressComponent
        this.ratingComponent = ratingComponent

        // All header views are refreshed only when a header exists. A null header leaves the
        // previous header views untouched.
        header?.let { component ->
            (component.getData(DownloadableComponent::class.java))?.let { download ->
                downloadable = download.downloadable
            }

            // A header without a title clears the title to an empty string.
            view.setTitleHeader(component.getData(TitleComponent::class.java)?.title ?: "")

            (component.getData(ItemComponent::class.java)).let { itemComponent ->
                val item = itemComponent?.value as? LearningItemModel
                // The review info comes from the LearningItemModel inside ItemComponent. Any other
                // value type counts as no feedback.
                val feedbackAvailable = item?.review

                // "More about" is shown when there is a description, available feedback or a tag
                // list, and hidden only when all three are absent.
                if (component.getData(DescriptionComponent::class.java) != null ||
                        feedbackAvailable?.isFeedbackAvailable == true) {
                    view.showMoreAbout()
                } else if (component.getData(TagListComponent::class.java) != null) {
                    view.showMoreAbout()
                } else {
                    view.hideMoreAbout()
                }
            }

            (component.getData(ImageWideErrorResourceComponent::class.java))?.let { image ->
                view.setImage(image.image ?: return@let, image.errorDescResource)
            }

            // The necessity mark is only ever shown here, never hidden. A later header without the
            // component keeps a mark that was shown earlier.
            if (component.getData(IsNecessarilyComponent::class.java) != null) {
                view.showNecessarity()
            }
            if (component.getData(InRatingComponent::class.java) != null) {
                view.showIsRating()
            } else {
                view.hideIsRating()
            }

            // The take-to line needs both StatusWithTextComponent and a LearningItemModel. With
            // the first but not the second, neither show nor hide is called.
            val statusWithText = component.getData(StatusWithTextComponent::class.java)
            if (statusWithText != null) {
                val item = component.getData(ItemComponent::class.java)?.value as? LearningItemModel
                item?.let { view.showTakeTo(statusWithText.text, interactor.getMaterialStatusByDeadlineStatus(statusWithText.deadlineStatus)) }
            } else {
                view.hideTakeTo()
            }

            // The isOffline setter writes IsOfflineComponent back into the header, so the flag
            // stays readable through the header.
            if (component.getData(IsOfflineComponent::class.java) != null) {
                isOffline = true
            }

            if (component.getData(IsFavoriteComponent::class.java) != null) {
                view.setIsFavoriteActive()
            } else view.setIsFavoriteInactive()
        }

        // The list is set before the download state is refreshed, and updateDownloadableState
        // reads the downloadable copied from this header above.
        this.view.setData(list)
        updateDownloadableState()

        // Any program data reaching setData means the program exists, which undoes an earlier
        // missing state.
        isMaterialExists = true
        programProgressComponent?.let { component ->
            val statusData = (component.getData(StatusComponent::class.java))
            val progressData = (component.getData(ProgressComponent::class.java))
            val pointsData = (component.getData(PointsFromMaxPointsComponent::class.java))
            // A missing progress counts as zero.
            val progress = progressData?.count ?: 0f
            // Math.rint rounds halves to the even neighbour, so 42.5 shows "42%" and 43.5 shows
            // "44%".
            val progressPercent = Math.rint(progress.toDouble()).toInt()
            val progressString = String.format("%d%%", progressPercent)
            // The points text is built only when a positive maximum exists, so 0 of 0 points shows
            // nothing.
            val points = if (pointsData != null && pointsData.maxPoints > 0) {
                stringProvider.getPointsFromPointsText(pointsData.earnPoints, pointsData.maxPoints)
            } else {
                null
            }
            // Clears every progress view first so the branches below only show what applies. With
            // no status at all, every one of them stays hidden.
            hideProgressViews()
            // Only the first entry of the status list decides the display.
            val status = statusData?.statusMaterials?.firstOrNull()
            if (status != null) {
                when (status) {
                    StatusMaterial.SUCCESS -> {
                        isProgramFinished = true
                        view.showSuccessIndicator()
                        if (points != null) {
                            view.showPointsText(points)
                        }
                        view.hideProgress()
                        view.showPercent("$progressString, ${stringProvider.getPassedText()}")
                    }
                    StatusMaterial.FAILURE -> {
                        isProgramFinished = true
                        view.showFailureIndicator()
                        if (points != null) {
                            view.showPointsText(points)
                        }
                        view.hideProgress()
                        view.showPercent("$progressString, ${stringProvider.getNotPassedText()}")
                    }
                    StatusMaterial.IN_PROGRESS -> {
                        if (points != null) {
                            view.showPointsText(points)
                        }
                        view.showProgress(progressPercent)
                        view.showPercent(progressString)

                        view.hideIndicator()
                    }
                    else -> {
                        if (points != null) {
                            view.showPointsText(points)
                        }
                        view.showProgress(progressPercent)
                        view.showPercent(progressString)
                        view.hideIndicator()
                    }
                }
            }

            // The comment button depends on the progress component, not the header. The count
            // shown prefers new comments: newCount 2 with count 10 shows 2 new, and newCount 0
            // with count 10 shows 10.
            if (component.contains(IsAllowCommentingComponent)) {
                view.showCommentsButton()
                val commentsCount = (component.getData(CommentsCountComponent::class.java))
                if (commentsCount != null) {
                    // With a comment button but no CommentsCountComponent, none of the count
                    // setters is called and the badge keeps its earlier state.
                    if (commentsCount.newCount > 0) {
                        view.setCommentsNewCount(commentsCount.newCount)
                    } else if (commentsCount.count > 0) {
                        view.setCommentsCount(commentsCount.count)
                    } else {
                        view.hideCommentsCount()
                    }
                }
            } else {
                view.hideCommentsButton()
            }
        }

        // Refreshes newStatus from the stored progress component, with ASSIGNED as the fallback
        // when it is absent.
        val material = currentMaterialStatus(this.programProgressComponent)
        if (material != newStatus) {
            newStatus = material
        }
    }

    /**
     * Requires EditRatingResultScreenArguments. Any other value, null included, makes the cast
     * throw ClassCastException.
     */
    override fun setResultArguments(resultScreenArguments: ResultScreenArguments?) {
        super.setResultArguments(resultScreenArguments)
        val isChangeAssessment = (resultScreenArguments as EditRatingResultScreenArguments).isChangeAssessment

        isChangeAssessments = isChangeAssessment

        // Without a rating round-trip no toast appears. Otherwise the toast text depends on
        // whether an existing assessment was changed, and isCanShowRateAppDialog is passed along.
        if (isFromRating && isChangeAssessment) {
            view.showToastChangeAssessments(isCanShowRateAppDialog())
            tracker.sendChangeRatingEvent()
        } else if (isFromRating && !isChangeAssessment) {
            view.showToastThxForReview(isCanShowRateAppDialog())
        }
    }

    /**
     * Handles three cases. A pending materialId opens that material, a highlight id scrolls to it,
     * and otherwise the list scrolls to the first unfinished material.
     */
    private fun scrollToMaterial() {
        // materialId is cleared only once the material is found, so a material missing from these
        // sections is tried again on the next reload.
        arguments.materialId?.let { id ->
            val component = getMaterialComponentById(id, sections)
            if (component != null) {
                arguments.materialId = null
                onComponentClick(component, null)
            }
        } ?: if (arguments.highlightMaterialId == null) {
            // Reached only when neither materialId nor highlightMaterialId is set.
            val position = getFirstNotPassedMaterialPosition(sections)
            view.scrollToMaterial(position, true)
        } else {
            // The scroll target is the AdapterPositionComponent of the highlighted material. With
            // no such component, no scroll happens.
            arguments.highlightMaterialId?.let { id ->
                val component = getMaterialComponentById(id, sections)
                if (component != null) {
                    val position = component.getData(AdapterPositionComponent::class.java)?.position
                    if (position != null) {
                        view.scrollToMaterial(position, false)
                    }
                }
            }
        }
    }

    /**
     * Shows the like-us dialog and reports the request to the rate-app service.
     */
    fun showRateAppDialog() {
        view.showLikeUsDialog()
        rateAppService.onRateRequestEvent()
    }

    fun isCanShowRateAppDialog(): Boolean {
        val material = currentMaterialStatus(programProgressComponent)
        // When feedback is available and the stored last program rate is below 4, the review path
        // is closed. Otherwise rateAppService decides.
        val isFeedbackAvailableState = when (isFeedbackAvailable && keyStore.getInt("last_rate_of_program") < 4) {
            true -> false
            false -> rateAppService.isCanLaunchReview()
        }
        // Example: a market build, status SUCCESS, oldStatus ASSIGNED, newStatus SUCCESS, no
        // feedback and a review allowed by the service gives true. The same case without a market
        // build gives false.
        return (((material == StatusMaterial.SUCCESS && oldStatus != newStatus) || isFromRating) && isFeedbackAvailableState) && isMarket
    }

    /**
     * The checks run from cheapest to most costly. A program opened outside a parent node never
     * gets the dialog, and an unchanged status or an earlier dialog stops it before the online
     * check.
     */
    fun isCanShowNodePassedDialog(): Boolean {
        if (arguments.parentId == null) {
            return false
        }

        if (oldStatus == newStatus) {
            return false
        }

        if (isNodeCompletedDialogShowed) {
            return false
        }

        if (!interactor.isOnline()) {
            return false
        }

        // The dialog appears only once the program is finished, either passed or failed.
        val material = currentMaterialStatus(programProgressComponent)
        return material == StatusMaterial.SUCCESS || material == StatusMaterial.FAILURE
    }

    /**
     * Does nothing without a rating component. Tablets re-evaluate on every call, while phones
     * show the bar at most once per presenter.
     */
    fun updateRatingBar() {
        val material = currentMaterialStatus(programProgressComponent)
        ratingComponent?.let { matRating ->
            if (isTablet) {
                if (matRating.contains(AddMarkAvailableComponent)
                        && (material == StatusMaterial.SUCCESS || material == StatusMaterial.FAILURE)) {
                    view.showRatingBar()
                } else {
                    view.hideRatingBar()
                }
            } else {
                when {
                    // The first qualifying call on a phone sets isRatingShown and shows the bar.
                    // Every later call falls into the hide branch.
                    !isRatingShown && matRating.contains(AddMarkAvailableComponent) && (material == StatusMaterial.SUCCESS || material == StatusMaterial.FAILURE) -> {
                        isRatingShown = true
                        view.showRatingBar()
                    }
                    else -> view.hideRatingBar()
                }
            }
        }
    }

    /**
     * Missing progress, missing status and an empty or null status list all fall back to ASSIGNED.
     */
    private fun currentMaterialStatus(programProgressComponent: ComponentData?): StatusMaterial {
        if (programProgressComponent == null) {
            return StatusMaterial.ASSIGNED
        }
        val status = programProgressComponent.getData(StatusComponent::class.java)
                ?: return StatusMaterial.ASSIGNED

        return status.statusMaterials?.firstOrNull() ?: StatusMaterial.ASSIGNED
    }

    private fun getMaterialComponentById(materialId: Int, list: List<ComponentData>): ComponentData? {
        // Only items one level inside each section's list are searched. The sequence stops at the
        // first id match.
        val materials = list.asSequence()
                .mapNotNull { it.getData(ListComponent::class.java)?.items }
                .flatMap { it.asSequence() }
        return materials.find {
            it.getData(IdComponent::class.java)?.id == materialId
        }
    }

    /**
     * Returns how far the list must scroll to reach the first NONE or ASSIGNED material, or 0 when
     * every material with a status is finished.
     */
    private fun getFirstNotPassedMaterialPosition(list: List<ComponentData>): Int {
        // position is a found flag, 0 before the first unfinished material and 1 after it.
        var position = 0
        var listCounter = 0
        var itemCounter = 0
        list.forEach {
            val materials = it.getData(ListComponent::class.java)
            if (materials != null) {
                // listCounter counts every section with a list plus every item with a status.
                listCounter += 1
                // itemCounter counts each section with a list and each finished item that comes
                // before the first unfinished one.
                if (position == 0) itemCounter += 1
                materials.items.forEach { data ->
                    val statusComponent = data.getData(StatusComponent::class.java)
                    if (statusComponent != null) {
                        // Example: one section with A SUCCESS, B ASSIGNED and C NONE gives
                        // itemCounter 2 and listCounter 4, so the result is 2.
                        if (statusComponent.statusMaterials.contains(StatusMaterial.NONE)
                                || statusComponent.statusMaterials.contains(StatusMaterial.ASSIGNED)
                        ) {
                            position = 1
                        } else if (position == 0) {
                            itemCounter += 1
                        }
                        // Items without a StatusComponent are left out of both counters.
                        listCounter += 1
                    }
                }
            }
        }
        // When every material is finished the two counters match. For example, one section with
        // two SUCCESS items gives 3 and 3, so the result is 0.
        return if (listCounter != itemCounter) itemCounter else 0
    }

    /**
     * Called before the status branches in setData so that stale progress, points or percent text
     * from an earlier result cannot stay visible.
     */
    private fun hideProgressViews() {
        view.hideProgress()
        view.hidePointsText()
        view.hidePercent()
        view.hideDescriptionPercent()
    }

    /**
     * Maps the interactor's status string to the download button state. Any string not listed
     * leaves the button as it was, apart from the offline mark.
     */
    private fun updateDownloadableState() {
        val downloadable = this.downloadable
        when {
            downloadable != null -> {
                view.showDownloadButton()
                // The offline badge follows the same status: only "download", a finished download,
                // shows it.
                val downloadStatus = interactor.getDownloadStatus(downloadable)
                when (downloadStatus) {
                    "download" -> view.showDownloaded(downloadable.size)
                    "downloading" -> view.showDownloading(downloadable.size, interactor.getActualProgress(downloadable))
                    "need_update" -> view.showNeedUpdate()
                    "paused" -> view.showPausedDownloading(downloadable.size, interactor.getActualProgress(downloadable))
                    "error_no_space" -> view.showErrorNoSpace()
                    "error_network" -> view.showErrorNoInternet()
                    "none" -> view.showNeedDownload(downloadable.size)
                    "in_queue" -> view.showInQueue()
                }
                if (downloadStatus == "download") {
                    view.showOffline()
                } else {
                    view.hideOffline()
                }
            }
            else -> view.hideDownloadButton()
        }
    }

    /**
     * Reports whether the last load found the program.
     */
    override fun loadData(): Boolean {
        return isMaterialExists
    }

    /**
     * Receiving data simply reports success to the base presenter.
     */
    override fun receiveData() {
        onReceiveSuccess()
    }

    /**
     * Loads the material and its statistic on IO, then builds every text of the test dialog on
     * Main. Without a material the counts fall back to zero and most texts to null or empty.
     */
    private fun showTestDialog(materialId: Int) {
        launch(coroutineContext) {
            // The statistic is fetched separately and attached to the material before the status
            // is derived from it.
            val material = withContext(Dispatchers.IO) {
                interactor.getMaterial(materialId)
            }
            material?.let { data ->
                data.statistic = withContext(Dispatchers.IO) {
                    interactor.getStatistic(materialId)
                }
            }
            // The test status comes from the statistic, which may be null when the material is
            // missing.
            val statusTest = statusMaterialProvider.getStatusMaterial(material?.statistic)

            // The title is the dialog title for an untaken test, the score percent when the
            // material allows it, and otherwise null.
            val testPoints = if (statusTest == StatusMaterial.NONE) {
                stringProvider.getTitleDialogTest()
            } else if (material != null && material.isShowPercent()) {
                stringProvider.getPercent(material.statistic?.percent ?: 0)
            } else {
                null
            }

            val testResult = material?.statistic?.percent ?: 0
            // Result text appears only when the material allows it. A pass at exactly 100 uses the
            // perfect text, and any other pass uses the passed text.
            val testState = if (material != null && material.showResultText()) {
                when (statusTest) {
                    StatusMaterial.SUCCESS -> if (testResult == 100) material.getTestPerfect() else material.getTestPassed()
                    StatusMaterial.FAILURE -> material.getTestFailed()
                    else -> stringProvider.getCheckKnowledge()
                }
            } else {
                ""
            }

            val threshold = material?.let {
                // The threshold line is built only for a positive barrier.
                if (it.getTestBarrier() > 0) stringProvider.getThreshold(stringProvider.getPercent(it.getTestBarrier())) else null
            }

            // Formats the user id as "#" plus the number, for example "#42".
            val id = String.format(Locale.getDefault(), "#%d", interactor.getUserId())
            var date = timeHandler.getFormattedDate(timeHandler.time)

            // attemptsCount is the allowed number and statistic.attempt the used number. For
            // example, 3 allowed and 1 used allows a restart labelled "start again" and reports 2
            // attempts left.
            val attemptCount = material?.attemptsCount ?: 0
            val statisticAttemptCount = material?.statistic?.attempt ?: 0
            val isCanRestart = attemptCount > statisticAttemptCount

            // With no attempts left the start button text is null.
            val startTest = when {
                isCanRestart -> if ((material?.statistic?.attempt ?: 0) != 0) {
                    stringProvider.getStartAgain()
                } else {
                    stringProvider.getStartTest()
                }
                else -> null
            }
            // The details entry needs at least one used attempt and permission to see details.
            val details = if (statisticAttemptCount > 0 && material?.allowSeeDetails() == true) {
                stringProvider.getDetails()
            } else {
                null
            }
            // The hint is shown only when attempts remain and strictMode is set.
            val isInfinity = statisticAttemptCount < attemptCount && strictMode
            val showSync = withContext(Dispatchers.IO) {
                interactor.hasOfflineStatistic()
            }
            // Before any attempt the dialog gets no user id or date. After one it gets both,
            // formatted from the current time.
            if (statisticAttemptCount == 0) {
                view.showTestDialog(id = materialId,
                        title = testPoints,
                        description = testState,
                        threshold = threshold,
                        startText = startTest,
                        detailsText = details,
                        userId = null,
                        date = null,
                        showHint = isInfinity,
                        showSync = showSync,
                        materialName = material?.name,
                        attempts = attemptCount - statisticAttemptCount,
                        isContainsUpload = material?.isFileUploadAllowed() ?: false)
            } else {
                view.showTestDialog(id = materialId,
                        title = testPoints,
                        description = testState,
                        threshold = threshold,
                        startText = startTest,
                        detailsText = details,
                        userId = id,
                        date = date,
                        showHint = isInfinity,
                        showSync = showSync,
                        materialName = material?.name,
                        attempts = attemptCount - statisticAttemptCount,
                        isContainsUpload = material?.isFileUploadAllowed() ?: false)
            }
        }
    }

    /**
     * The order of checks matters. Download dialog buttons come first, then locked materials, then
     * items that lack an id or type do nothing. Download-state and network gates come before the
     * dispatch by type.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        with(item) {
            // Button items from the download dialogs are handled by type and stop here, so they
            // never reach the material logic.
            if (dialogsBtnActions(this)) return
        }

        // Locked materials only show the unavailable dialog.
        if (item.contains(IsLockComponent)) {
            tracker.sendAlertOpenUnavailableMaterialEvent()
            view.showMaterialUnavailableDialog()
            return
        }
        // Items without an IdComponent or a TypeStringComponent fall through without any reaction.
        item.getData(IdComponent::class.java)?.let { idCom ->
            val materialId = idCom.id
            item.getData(TypeStringComponent::class.java)?.let { data ->
                val type = data.type

                // A program without a downloadable is treated as "none", that is, not downloaded.
                val downloadStatus = downloadable?.let { download ->
                    interactor.getDownloadStatus(download)
                } ?: "none"

                // The error and update-needed states count as in progress, so such materials wait
                // as if still downloading.
                val isDownloaded = downloadStatus == "download"
                val isNotDownloaded = !isDownloaded
                val isInQueue = downloadStatus == "in_queue"
                // downloading, paused or stopped by an error
                val isInProgress = downloadStatus == "downloading" || downloadStatus == "error_network" ||
                        downloadStatus == "paused" || downloadStatus == "need_update" || downloadStatus == "error_no_space"

                // Example: while the program is "downloading", a "document" tap shows the wait
                // dialog. While it is "in_queue", the same tap shows the queue dialog.
                if ((isInQueue || isInProgress) && type in typesForWaitDownloading) {
                    val title = item.getData(TitleComponent::class.java)?.title ?: ""
                    if (isInProgress) {
                        view.showWaitDownloadingDialog(title)
                    } else {
                        view.showDownloadableInQueueDialog(title)
                    }
                    return
                }
                // The connection check happens once, here, and the longread branch reuses it.
                val isOnline = networkStateProvider.isConnected()
                // Example: an undownloaded "video" tapped offline shows the no-internet dialog. A
                // "test" is not listed and is checked separately below.
                if (!isDownloaded && type in typesForNeedOnline && !isOnline) {
                    view.showNoInternetMaterialsNotDownloadDialog()
                    return
                }
                // Offline tests can open only when undownloaded and without images, because images
                // need the network.
                if (type == "test" && isNotDownloaded && !isOnline && item.contains(HasImagesComponent)) {
                    view.showHasContentDialog()
                    return
                }
                // Holds back types in typesForNeedDownloading until the program is downloaded.
                if (isNotDownloaded && type in typesForNeedDownloading) {
                    view.showNeedDownloadMaterialsDialog(downloadable?.size ?: 0)
                    return
                }

                // Program id and name feed the scorm analytics, and the material id feeds the
                // start events.
                val programId = header?.getData(IdComponent::class.java)?.id
                val programName = header?.getData(TitleComponent::class.java)?.title
                val materialIdOrNull = item.getData(IdComponent::class.java)?.id
                // Every recognised type returns after its branch. Only the unsupported fallback
                // reaches the end of the method.
                when (type) {
                    "certificate" -> {
                        // Opens the certificate of the whole program, keyed by the program id from
                        // the arguments, not by the material.
                        router.navigate(BaseRouter.navigateToCertificateScreen("learning_programs", arguments.id))
                        return
                    }
                    "group" -> {
                        // The bottom sheet opens only when both title and description are present.
                        item.getData(TitleComponent::class.java)?.title?.let {
                            item.getData(DescriptionComponent::class.java)?.description?.let { description ->
                                router.startBottomSheetDescription(it, description)
                            }
                        }
                        return
                    }
                    "link" -> {
                        isFromMaterial = true
                        // The view statistic is recorded right after the link is handed to the
                        // router. A link item without a URL does nothing.
                        item.getData(LinkComponent::class.java)?.url?.let { url ->
                            tracker.sendLinkOpenEvent()
                            tracker.sendLinkStartEvent(materialIdOrNull, url, analyticData)
                            router.openLink(url)
                            interactor.addUrlViewStatistic(materialId)
                        }
                        return
                    }
                    "pdf" -> {
                        isFromMaterial = true
                        val title = item.getData(TitleComponent::class.java)?.title ?: ""
                        // The sharing setting is read from the material first and falls back to
                        // the module's default settings.
                        val settings = (item.getData(PdfSettingsComponent::class.java))?.customSettings
                        val pointsFromMaxPoints = item.getData(PointsFromMaxPointsComponent::class.java)?.maxPoints
                                ?: 0
                        item.getData(LinkComponent::class.java)?.url?.let { url ->
                            tracker.sendPdfOpenEvent()
                            tracker.sendPdfStartEvent(materialIdOrNull, title, analyticData)
                            // The module defaults are converted to PdfSettings by serialising them
                            // to JSON with Gson and parsing that JSON back. A missing flag at both
                            // levels forbids sharing.
                            val isSharingAvailable: Boolean = settings?.allowPdfSharing
                                    ?: moduleConfiguration.defaultSettings.let { defaultSettings ->
                                        val moduleSettingsParser: ModuleSettingsParser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
                                        val grandParentSettings: PdfSettings? = moduleSettingsParser.run {
                                            getGson().fromJson(getGson().toJson(defaultSettings), PdfSettings::class.java)
                                        }
                                        grandParentSettings?.allowPdfSharing?.toBoolean() ?: false
                                    }
                            // The statistic is passed to the PDF screen as a callback, so the
                            // screen decides when it is recorded.
                            router.navigate(BaseRouter.toPdfScreen(title, url, isSharingAvailable) {
                                interactor.addPdfViewStatistic(materialId, pointsFromMaxPoints)
                            })
                        }
                        return
                    }
                    "video" -> {
                        isFromMaterial = true
                        // The video screen opens only through the network dialog.
                        view.showNetworkDialog {
                            router.startMaterialVideoScreen(arguments.id, materialId, analyticData)
                        }
                        return
                    }
                    "test" -> {
                        isFromMaterial = true
                        // Tests without a StatusComponent do nothing. Otherwise the first status
                        // decides, and an empty status list makes first() throw.
                        item.getData(StatusComponent::class.java)?.let { statusComponent ->
                            when (statusComponent.statusMaterials.first()) {
                                // A test under review shows the on-checking dialog and never opens
                                // the test dialog.
                                StatusMaterial.ON_CHECKING -> {
                                    tracker.sendTestIsCheckedAlertEvent()
                                    showTestOnCheckingDialog()
                                }
                                else -> {
                                    // The IO block is started in a separate coroutine that
                                    // showTestDialog does not wait for, so the two run
                                    // concurrently.
                                    if (item.contains(IsCheckedComponent)) launch {
                                        withContext(Dispatchers.IO, LearningProgramDetailsPresenterOnComponentClickClosure10x1x1(this@LearningProgramDetailsPresenter, materialId))
                                    }
                                    showTestDialog(materialId)
                                }
                            }
                        }
                        return
                    }
                    "scorm" -> {
                        isFromMaterial = true
                        // Shows a progress indicator while the scorm data is obtained. A non-empty
                        // ScormDataComponent payload is used directly, and otherwise it is fetched
                        // on IO.
                        launch {
                            view.fadeInProgress()
                            val title = item.getData(TitleComponent::class.java)?.title ?: ""
                            val data = item.getData(ScormDataComponent::class.java)?.data?.takeUnless { it.isEmpty() }
                                    ?: withContext(Dispatchers.IO, LearningProgramDetailsPresenterOnComponentClickDataClosure8x2(this@LearningProgramDetailsPresenter, materialId))
                            val isMobileIncompatible = item.contains(IsMobileIncompatComponent)
                            // openWebMaterial decides whether the prepared block runs at once or
                            // behind a warning dialog. Without a URL nothing opens.
                            item.getData(LinkComponent::class.java)?.url?.let { url ->
                                openWebMaterial(downloadStatus, LearningProgramDetailsPresenterOnComponentClickClosure8x1x1(this@LearningProgramDetailsPresenter,
                                        materialIdOrNull, title, programId, type, url, data, isMobileIncompatible,
                                        AtomicReference(downloadStatus), programName, materialId))
                            }
                            // Runs as soon as openWebMaterial returns, which may be before the
                            // user answers a warning dialog.
                            view.fadeOutProgress()
                        }
                        return
                    }
                    "html" -> {
                        isFromMaterial = true
                        val title = item.getData(TitleComponent::class.java)?.title ?: ""
                        // The HTML screen gets the download status and records the view statistic
                        // through its callback.
                        item.getData(LinkComponent::class.java)?.url?.let { url ->
                            openWebMaterial(downloadStatus) {
                                tracker.sendHtmlOpenEvent()
                                tracker.sendHtmlStartEvent(materialIdOrNull, title, analyticData)
                                router.startHtmlScreen(title, url, downloadStatus) {
                                    interactor.addHtmlViewStatistic(materialId)
                                }
                            }
                        }
                        return
                    }
                    "longread" -> {
                        isFromMaterial = true
                        // Longreads open online or from a finished download, and otherwise show
                        // the no-network toast. A missing title silently ends the click.
                        if (isOnline || downloadStatus == "download") {
                            val title = item.getData(TitleComponent::class.java)?.title ?: return
                            item.getData(IdComponent::class.java)?.id?.let { id ->
                                tracker.sendLongreadOpenEvent()
                                tracker.sendLongreadStartEvent(id, title, analyticData)
                                router.startLongreadScreen(id, item.getData(TitleComponent::class.java)?.title
                                        ?: "", downloadStatus)
                            }
                        } else {
                            view.showNoNetworkToast()
                        }
                        return
                    }
                    "image" -> {
                        isFromMaterial = true
                        // The image view is recorded as a document view with the item's maximum
                        // points right after the screen starts.
                        item.getData(LinkComponent::class.java)?.url?.let { url ->
                            val title = item.getData(TitleComponent::class.java)?.title ?: ""
                            val pointsFromMaxPoints = item.getData(PointsFromMaxPointsComponent::class.java)?.maxPoints
                                    ?: 0
                            tracker.sendDocumentOpenEvent()
                            tracker.sendDocumentStartEvent(materialIdOrNull, title, analyticData)
                            router.startFullImageScreen(Image(url))
                            interactor.addDocumentViewStatistic(materialId, pointsFromMaxPoints)
                        }
                        return
                    }
                    "document" -> {
                        isFromMaterial = true
                        val title = item.getData(TitleComponent::class.java)?.title ?: ""
                        // fileTitle is the file name when it is non-empty, the material title when
                        // the name is empty, and stays empty when there is no file or name.
                        var fileTitle = ""
                        item.getData(ApiFileComponent::class.java)?.file?.name?.let {
                            fileTitle = it.takeIf { it.isNotEmpty() } ?: title
                        }
                        item.getData(LinkComponent::class.java)?.url?.let { url ->
                            isFromMaterial = true
                            val pointsFromMaxPoints = item.getData(PointsFromMaxPointsComponent::class.java)?.maxPoints
                                    ?: 0
                            // PDF links open in the PDF screen under the file title. Other links
                            // open the attached ApiFile in an external app, and a missing file
                            // does nothing.
                            if (url.isPdf()) {
                                val settings = (item.getData(PdfSettingsComponent::class.java))?.customSettings
                                item.getData(LinkComponent::class.java)?.url?.let { url ->
                                    tracker.sendDocumentOpenEvent()
                                    tracker.sendDocumentStartEvent(materialIdOrNull, title, analyticData)
                                    // Same sharing fallback as the "pdf" type: the material
                                    // setting first, then the module defaults converted through
                                    // Gson, then false.
                                    val isSharingAvailable: Boolean = settings?.allowPdfSharing
                                            ?: moduleConfiguration.defaultSettings.let { defaultSettings ->
                                                val moduleSettingsParser: ModuleSettingsParser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
                                                val grandParentSettings: PdfSettings? = moduleSettingsParser.run {
                                                    getGson().fromJson(getGson().toJson(defaultSettings), PdfSettings::class.java)
                                                }
                                                grandParentSettings?.allowPdfSharing?.toBoolean() ?: false
                                            }
                                    val pointsFromMaxPoints2 = item.getData(PointsFromMaxPointsComponent::class.java)?.maxPoints
                                            ?: 0
                                    router.navigate(BaseRouter.toPdfScreen(fileTitle, url, isSharingAvailable) {
                                        interactor.addDocumentViewStatistic(materialId, pointsFromMaxPoints2)
                                    })
                                }

                            } else {
                                // For non-PDF documents the open event is not sent, only the start
                                // event and the view statistic.
                                item.getData(ApiFileComponent::class.java)?.file?.let { file ->
                                    openExternalFile(file)
                                    tracker.sendDocumentStartEvent(materialIdOrNull, title, analyticData)
                                    interactor.addDocumentViewStatistic(materialId, pointsFromMaxPoints)
                                }
                            }
                            return
                        } ?: return
                    }
                    "file",
                    "table",
                    "presentation" -> {
                        // These types always open externally and need an ApiFileComponent. Without
                        // one the tap does nothing.
                        isFromMaterial = true
                        val title = item.getData(TitleComponent::class.java)?.title ?: ""
                        item.getData(ApiFileComponent::class.java)?.file?.let { file ->
                            val pointsFromMaxPoints = item.getData(PointsFromMaxPointsComponent::class.java)?.maxPoints
                                    ?: 0
                            openExternalFile(file)
                            tracker.sendDocumentOpenEvent()
                            tracker.sendDocumentStartEvent(materialIdOrNull, title, analyticData)
                            interactor.addDocumentViewStatistic(materialId, pointsFromMaxPoints)
                        }
                        return
                    }
                    else -> {
                        // Any other type counts as unsupported and opens the not-available screen
                        // with this presenter as the result listener.
                        val title = item.getData(TitleComponent::class.java)?.title ?: ""
                        tracker.sendUnsupportedMaterialTapEvent()
                        tracker.sendUnsupportedMaterialClickEvent(materialIdOrNull, title, analyticData)
                        router.startMaterialNotAvailableScreen(true, this, arguments.id)
                    }
                }
            }
        }
    }

    /**
     * Opens the system internal-storage settings through the view's activity with request code 0.
     */
    private fun onGoToStorageCLick() {
        val intent = Intent().apply {
            action = Settings.ACTION_INTERNAL_STORAGE_SETTINGS
        }
        ActivityCompat.startActivityForResult(view.getActivity(), intent, 0, null)
    }

    private fun openExternalFile(apiFile: ApiFile) {
        // The downloaded file is not used here; an error is shown to the user.
        runCoroutine<File> {
            // The fetch runs through runCoroutine, and the error handler passed to onError deals
            // with failures.
            execute {
                interactor.getFileForExternalApp(apiFile)
            }
            onSuccess { _, _ -> }
            onError(LearningProgramDetailsPresenterOpenExternalFileClosure1x3(this@LearningProgramDetailsPresenter))
        }
    }

    private fun onGoToDownloadsClick() {
        BaseApp.getApplication().assembly.getInstance(ProfileModuleLauncher::class.java).startDownloadsScreen()
    }

    /**
     * Decides whether a web material opens now. A finished download opens at once, download states
     * in between require confirming the stability warning, and anything else depends on the
     * network and the preloading setting.
     */
    private fun openWebMaterial(status: String, function: () -> Unit) {
        when (status) {
            "download" -> function()
            "downloading",
            "paused",
            "need_update",
            "in_queue",
            "error_network",
            "error_no_space", -> view.showNetworkStabilityWarning(function)
            else -> {
                // Reads "allow_scorm_preloading" from the first materials module configuration.
                // JSON numbers come in as Double, so 1.0 turns on the warning, and a missing or
                // other value opens directly.
                val listItems = config.getModuleConfigurationForType("materials")
                val isNotify = (listItems.firstOrNull()?.defaultSettings?.get("allow_scorm_preloading") as? Double)?.toInt() == 1

                // Offline shows the toast. When the warning is confirmed, the network is checked
                // again, so a connection lost while the dialog was open is caught.
                if (interactor.isOnline()) {
                    if (!isNotify) function()
                    else view.showNetworkStabilityWarning(downloadable?.size ?: 0) {
                        if (interactor.isOnline()) function()
                        else view.showNoNetworkToast()
                    }
                } else view.showNoNetworkToast()
            }
        }
    }

    /**
     * Returns true when the item is a download dialog button and has been handled. An unknown or
     * missing type returns false so onComponentClick carries on.
     */
    private fun dialogsBtnActions(item: ComponentData): Boolean {
        with(item) {
            getData(TypeStringComponent::class.java)?.type?.let { type ->
                when (type) {
                    "delete" -> {
                        // Removes the local download through deleteDownloadable and updates the
                        // view.
                        deleteDownloadable()
                        return true
                    }
                    "continue" -> {
                        // "continue", "try_again" and "update" all restart the download through
                        // continueDownload, which applies the online and free-space checks.
                        continueDownload()
                        return true
                    }
                    "try_again" -> {
                        continueDownload()
                        return true
                    }
                    "pause" -> {
                        pauseDownloading()
                        return true
                    }
                    "cd" -> {
                        // Quality buttons need the network. If the downloadable is not a
                        // QualityDownloadable the press is still consumed with no effect. "cd"
                        // selects quality "sd".
                        if (!interactor.isOnline()) {
                            view.showNoNetworkToast()
                            return true
                        }
                        (downloadable as? QualityDownloadable)?.run {
                            // The quality must be set before continueDownload so the queued
                            // download uses it.
                            quality = "sd"
                            continueDownload()
                            view.showAddedToDownloadsToast()
                        }
                        return true
                    }
                    "hd" -> {
                        if (!interactor.isOnline()) {
                            view.showNoNetworkToast()
                            return true
                        }
                        (downloadable as? QualityDownloadable)?.run {
                            quality = "hd"
                            continueDownload()
                            view.showAddedToDownloadsToast()
                        }
                        return true

                    }
                    "to_downloads" -> {
                        onGoToDownloadsClick()
                        return true
                    }
                    "to_storage" -> {
                        onGoToStorageCLick()
                        return true
                    }
                    "update" -> {
                        continueDownload()
                        return true
                    }
                    "support" -> {
                        router.startSupportScreen()
                        return true
                    }
                    "download_first" -> {
                        onDownloadNowClick()
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun showTestOnCheckingDialog() {
        view.showTestOnChecking()
    }

    /**
     * Unlike the other callbacks, this one does not filter by program id, so any download starting
     * refreshes this screen's button.
     */
    override fun onStart(downloadable: Downloadable) {
        updateDownloadableState()
    }

    /**
     * Callbacks for other downloads are ignored by comparing ids with the program id from the
     * arguments.
     */
    override fun onComplete(downloadable: Downloadable) {
        if (downloadable.id != arguments.id) {
            return
        }
        updateDownloadableState()
        // A finished download marks the header as offline so later offline checks see it.
        isOffline = true
        view.showOffline()
    }

    override fun onStop(downloadable: Downloadable) {
        if (downloadable.id != arguments.id) {
            return
        }
        updateDownloadableState()
    }

    /**
     * Progress is drawn straight from the callback value without asking the interactor again.
     */
    override fun onProgress(downloadable: Downloadable, progress: Int) {
        if (downloadable.id != arguments.id) {
            return
        }

        view.showDownloading(downloadable.size, progress)
    }

    override fun onQueued(downloadable: Downloadable) {
    }

    /**
     * Removing the download clears the offline mark from both the header and the view.
     */
    override fun onRemove(downloadable: Downloadable) {
        if (downloadable.id != arguments.id) {
            return
        }

        updateDownloadableState()
        isOffline = false
        view.hideOffline()
    }

    /**
     * Only errors of this program's download reach the view.
     */
    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        if (downloadable.id != arguments.id) {
            return
        }

        view.showDownloadError()
    }

    /**
     * Queries the status on IO and shows the dialog for it. Only "none" can start a download, and
     * a missing downloadable does nothing.
     */
    fun onDownloadClick() {
        launch(coroutineContext) {
            val title = header?.getData(TitleComponent::class.java)?.title ?: ""
            downloadable?.let { download ->
                val downloadStatus = withContext(Dispatchers.IO) { interactor.getDownloadStatus(download) }

                when (downloadStatus) {
                    "download" -> view.showOnDownloadedClickDialog(title, download)
                    "downloading" -> view.showOnDownloadingClickDialog(title)
                    "paused" -> view.showOnPauseClickDialog(title)
                    "need_update" -> view.showNeedUpdateDialog()
                    "error_network" -> view.showErrorProblemsWithDownloadDialog()
                    "error_no_space" -> view.showErrorNoSpaceDialog()
                    "in_queue" -> view.showDownloadableInQueueDialog(title)
                    "none" -> {
                        // The program counts as supported only when a progress component exists
                        // and lacks IsMaterialUnsupportedComponent. A missing progress component
                        // means unsupported.
                        val isSupported = programProgressComponent?.let { component ->
                            component.getData(IsMaterialUnsupportedComponent::class.java) == null
                        } ?: false
                        // needDownload lets an unsupported program download once after returning
                        // from the not-available screen, and it is cleared before the network
                        // check.
                        if (isSupported || needDownload) {
                            needDownload = false
                            if (!interactor.isOnline()) {
                                view.showNoNetworkToast()
                                return@launch
                            }
                            // Assumes the downloadable is a QualityDownloadable; any other type
                            // makes this cast throw ClassCastException.
                            val qualityDownloadable = download as QualityDownloadable
                            // Programs with quality options go through the network dialog. Those
                            // with upload materials get the download dialog with reserved space,
                            // and the rest are queued directly.
                            if (qualityDownloadable.qualities.isNotEmpty()) {
                                view.showNetworkDialog(LearningProgramDetailsPresenterOnDownloadClickClosure1x1(this@LearningProgramDetailsPresenter, download))
                            } else if (isUploadAllowed
                            ) {
                                view.showDownloadDialog(
                                        downloadable = qualityDownloadable,
                                        reservedSize = reservedSize,
                                        isContainsUploading = isUploadAllowed
                                )
                            } else {
                                continueDownload()
                                view.showAddedToDownloadsToast()
                            }
                        } else {
                            // Unsupported programs open the not-available screen, whose result
                            // arrives in onResult.
                            router.startMaterialNotAvailableScreen(
                                    false,
                                    this@LearningProgramDetailsPresenter,
                                    arguments.id
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the interactor to pause, then redraws the button from the new status.
     */
    private fun pauseDownloading() {
        interactor.pauseDownload(downloadable)
        updateDownloadableState()
    }

    /**
     * Removes the program's download under the "learning_programs" key, then clears the offline
     * mark and reports the deletion.
     */
    private fun deleteDownloadable() {
        interactor.removeLearnProgram(arguments.id, "learning_programs", downloadable)
        updateDownloadableState()
        isOffline = false
        view.hideOffline()
        view.showDeleteDownloadToast()

        tracker.sendProgramDeleteEvent()
    }

    /**
     * Checks run in order: a downloadable must exist, the device must be online, and there must be
     * free space for the full size. Only then is the download queued and its deeplink saved with
     * the parent id.
     */
    fun continueDownload() {
        val download = downloadable ?: return
        if (!interactor.isOnline()) {
            view.showNoNetworkToast()
            return
        } else if (!interactor.hasFreeSpace(download.size)) {
            view.showNoFreeSpaceDialog()
            return
        }

        tracker.sendProgramDownloadEvent()
        interactor.downloadLearningProgram(downloadable)
        // The parent id stored with the download may be null for a program opened outside a node.
        interactor.setDownloadDeeplink(downloadable, arguments.parentId)
        updateDownloadableState()
    }

    override fun destroy() {
        super.destroy()

        // Cancelling the job in coroutineContext stops coroutines started with launch on this
        // presenter.
        coroutineContext.cancel()
        // scope has its own SupervisorJob, so it must be cancelled separately to stop the
        // updateFlow collector.
        scope.coroutineContext.cancel()
    }

    override fun onTagClick(tagData: ComponentData) {
        //no-op
    }

    fun showAllDescription() {
        tracker.sendProgramDescriptionClickEvent()

        router.navigate(LearningProgramsRouter.toMoreAboutScreen(screen.module.id, arguments.id, "learning_programs"))
    }

    private fun inRating(): Boolean {
        return header?.getData(InRatingComponent::class.java) is InRatingComponent
    }

    private fun isNecessarily(): Boolean {
        return header?.getData(IsNecessarilyComponent::class.java) is IsNecessarilyComponent
    }

    /**
     * Backed only by the header: the getter tests for IsOfflineComponent and the setter adds or
     * removes it. With no header the getter gives false and the setter has no effect.
     */
    private var isOffline: Boolean
        get() {
            return header?.getData(IsOfflineComponent::class.java) is IsOfflineComponent
        }
        set(value) {
            if (value) {
                header?.plusAssign(IsOfflineComponent)
            } else {
                header?.minusAssign(IsOfflineComponent)
            }
        }

    private fun hasTags(): Boolean {
        return header?.getData(TagListComponent::class.java) is TagListComponent
    }

    /**
     * A running conference blocks the start. Tests that allow file upload also need the network.
     * Analytics then get the program id and name, and the test screen gets the program id or 0.
     */
    fun onMaterialTestStartClick(id: Int, materialName: String?) {
        if (videoConference.isConferenceRunning) {
            view.showVideoConferenceRunningWarning()
            return
        }

        // The material is looked up in the current sections. An id not found there skips the
        // upload check.
        val componentById = getMaterialComponentById(id, sections)
        if (componentById?.contains(IsFileUploadAllowed) == true &&
                !interactor.isOnline()) {
            view.showTestOnlineRequired()
            return
        }

        val programId = header?.getData(IdComponent::class.java)?.id
        val programName = header?.getData(TitleComponent::class.java)?.title
        val data = arguments.analyticData.with(
                "program_id" to programId,
                "program_name" to programName
        )

        tracker.sendTestOpenEvent()
        tracker.sendTestStartEvent(id, materialName, data)
        router.startMaterialTestScreen(id, programId ?: 0)
    }

    /**
     * Like starting a test, opening the answers grid is blocked while a conference runs.
     */
    fun onMaterialTestDetailsClick(id: Int, isShowBest: Boolean) {
        if (videoConference.isConferenceRunning) {
            view.showVideoConferenceRunningWarning()
            return
        }

        router.startMaterialTestAnswersGridScreen(id, arguments.id, isShowBest)
    }

    /**
     * The reviews screen needs the network and receives the finished and feedback flags.
     */
    fun onReviewsClick() {
        if (interactor.isOnline()) {
            router.startAssessmentsAndReviewsScreen(arguments.id, isProgramFinished, isFeedbackAvailable)
        } else view.showNoInternetWarning()
    }

    /**
     * Waits 500 ms before opening the edit-rating screen. If destroy cancels the context first,
     * nothing opens and the flag stays unchanged.
     */
    fun onRatingChanged(rating: Float) {
        launch(Dispatchers.Main) {
            delay(500)
            router.startEditRatingScreen(rating, arguments.id, false)
            isFromRating = true
            view.hideRatingBar()
        }
    }

    /**
     * Opens the edit screen in change mode with a starting rating of 1, online only.
     */
    fun onChangeReviewClick() {
        if (interactor.isOnline()) {
            router.startEditRatingScreen(1f, arguments.id, true)
            isFromRating = true
        } else view.showNoInternetWarning()
    }

    /**
     * Any result, null included, sets needDownload. The next showed then replays onDownloadClick.
     */
    override fun onResult(result: Any?) {
        needDownload = true
    }

    /**
     * Online only. The immediate download starts after the network dialog is confirmed, and the
     * button is then redrawn.
     */
    private fun onDownloadNowClick() {
        if (interactor.isOnline()) {
            downloadable?.let { download ->
                view.showNetworkDialog {
                    tracker.sendProgramDownloadImmediatelyEvent()
                    interactor.downloadImmediately(download)
                    updateDownloadableState()
                }
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * Toggles the flag on the header first, so the UI reflects it at once. Persisting runs
     * afterwards on IO. Without a header nothing happens.
     */
    fun onFavoriteClick() {
        header?.apply {
            this::toggle.invoke(IsFavoriteComponent)
            val isFavorite = contains(IsFavoriteComponent)

            if (isFavorite) {
                view.showFavoriteAddedMessage()
                view.setIsFavoriteActive()

                // Only adding to favourites is tracked. Removal sends no event.
                tracker.sendLearningProgramAddToFavoriteAction()
            } else {
                view.showFavoriteRemovedMessage()
                view.setIsFavoriteInactive()
            }

            // withContext runs the passed block on IO with the new favourite value.
            launch(coroutineContext) {
                withContext(Dispatchers.IO, LearningProgramDetailsPresenterOnFavoriteClickClosure1x1x1(this@LearningProgramDetailsPresenter, isFavorite))
            }
        }
    }

    fun onNegativeRateAppClick() {
        tracker.sendLikeAppNoBtnAction()
        view.hideLikeUsDialog()

        // Without a support configuration the method returns after hiding the dialog. The negative
        // dialog appears when a phone, mail or telegram contact exists, or when both intercom
        // values are set.
        val showLikeNotLikeDialog = config.configuration.support?.let {
            !it.phone.isNullOrEmpty() || !it.mail.isNullOrEmpty() || !it.telegram.isNullOrEmpty() || (!it.intercomAppId.isNullOrEmpty() && !it.intercomKey.isNullOrEmpty())
        } ?: return

        if (showLikeNotLikeDialog) view.showLikeUsNegativeDialog()
    }

    fun onPositiveRateAppClick() {
        tracker.sendLikeAppYesBtnAction()
        view.hideLikeUsDialog()

        // The in-app review flow needs the view's activity.
        val activity = view.getActivity()
        rateAppService.requestReviewFlow(activity)
    }

    fun onNegativeNotLikeAppClick() {
        tracker.sendNotLikeAppLaterBtnAction()

        view.hideLikeUsDialog()
    }

    fun onPositiveNotLikeAppClick() {
        tracker.sendNotLikeAppToldBtnAction()

        view.hideLikeUsDialog()
        router.startSupportScreen()
    }

    /**
     * Builds a web link for one material from this module's id and the given program and material.
     */
    fun getWebLinkToMaterial(programId: Int, materialId: Int, materialType: String?): String {
        return LearningProgramFormatter().formatWebUrl(LearningProgramFormatterArguments(moduleId = moduleConfiguration.id, learningProgramId = programId, materialId = materialId, materialType = materialType))
    }

    fun onCommentsClick() {
        if (interactor.isOnline()) {
            router.startCommentScreen(arguments.id)
        } else {
            view.showNoNetworkToast()
        }
    }

    fun onShareClick() {
        // The shared link covers the whole program, so no material id is given.
        val link = LearningProgramFormatter().formatWebUrl(LearningProgramFormatterArguments(moduleId = moduleConfiguration.id, learningProgramId = arguments.id))

        tracker.sendShareClick()
        router.shareLink(link)
    }

}
