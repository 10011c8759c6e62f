/*
 * Runs the video screen of a learning-program material. reloadData loads the material, program
 * skip settings and last watch time off the main thread, sets the player content, title and
 * progress, and then hands over to the base presenter. While the video plays, progress callbacks
 * pause at timestamped interactions and open the matching popup, quiz or video route. Seeks are
 * limited by the skip rules and by userDurationMs, the furthest position reached. onVideoPrepared
 * builds its markers from the interactions list that reloadData fills, so it relies on reloadData
 * having run first.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoPresenter
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.math.max

class ProgramVideoPresenter : ExoPlayerVideoPresenter<ProgramVideoPresenter, LearningProgramsRouter, ProgramVideoAndroidView, ProgramVideoInteractor, ProgramVideoScreenArguments>(),
    CoroutineScope {
    /**
     * Main dispatcher plus a Job, so every launch below starts on the main thread unless it
     * switches with withContext.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private val analyticsService = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    /**
     * Furthest watched position. It starts from ProgressComponent.count, onProgressChanged only
     * ever raises it, and both seek checks compare against it.
     */
    internal var userDurationMs: Long = 0L
    internal var videoDurationMs: Long = 0L

    /**
     * Updated on every progress callback, including while paused, so onSeekTo measures the next
     * interaction from the real position.
     */
    internal var currentTimeMs: Long = 0L
    private var nextInteractionMs: Long = 0L

    private var interactions: List<ComponentData> = emptyList()
    /**
     * The interaction triggered last. It stops the same interaction from firing again on every
     * callback within its second, and onStartInteraction and onInteractionNotCompleted reset it so
     * an interaction can fire again.
     */
    private var lastInteraction: ComponentData? = null

    /**
     * Comes from the program params and is false when they are null; it is one of three inputs to
     * the seek gate in onSeekTo.
     */
    private var isAllowSkipMaterialOption = false
    private var hasRequiredInteraction = false
    /**
     * Set when playback is interrupted for the menu or an interaction; showed() reads it once and
     * clears it.
     */
    private var resumeOnShowed = false

    private var throttleJob: Job? = null

    /**
     * Tracks which downloaded quality has already been tried after a play error, moving from null
     * to SD to HD.
     */
    private var downloadedFallbackQuality: Quality? = null

    /**
     * Marker times for interactions that carry a timestamp, in the order of interactions; filled
     * in onVideoPrepared.
     */
    private var timeMsList: List<Long> = emptyList()

    override fun viewCreated() {
        super.viewCreated()
        interactor.startSession()
        analyticsService.sendVideoOpenEvent()
    }

    /**
     * Restarts playback with the user's quality only when something paused it for another screen
     * or the menu, then clears the flag so later shows do not restart it.
     */
    override fun showed() {
        super.showed()
        if (resumeOnShowed) {
            qualityController.setQuality(qualityController.getUserQuality())
            playQuality(qualityController.getCurrentQuality())
            resumeOnShowed = false
        }
    }

    override fun hided() {
        super.hided()
        launch(coroutineContext) {
            withContext(Dispatchers.IO, ProgramVideoPresenterHidedClosure1x1(this@ProgramVideoPresenter))
        }
    }

    override fun onQualityClick() {
        super.onQualityClick()
        analyticsService.sendVideoQualityClickEvent()
    }

    override fun reloadData() {
        // Any failure while loading is printed and closes the screen through back().
        launch(coroutineContext + CoroutineExceptionHandler { _, e -> e.printStackTrace(); back() }) {
            val material = withContext(Dispatchers.IO, ProgramVideoPresenterReloadDataMaterialClosure1x1(this@ProgramVideoPresenter))

            val programsParams = withContext(Dispatchers.IO, ProgramVideoPresenterReloadDataProgramsParamsClosure1x1(this@ProgramVideoPresenter))

            isAllowSkipMaterialOption = programsParams?.allowSkipMaterial ?: false

            val lastWatchTime = withContext(Dispatchers.IO, ProgramVideoPresenterReloadDataLastWatchMsClosure1x1(this@ProgramVideoPresenter))

            (material.data[ListComponent::class.java] as? ListComponent)?.items?.let {
                // interactions is replaced only when the material has a ListComponent; otherwise
                // it keeps its previous value.
                interactions = it.sortedWith(ProgramVideoPresenterReloadDataInvokeSuspendLambdaInlinedSortedByClosure1x1x1())
            }

            (material.data[VideoComponent::class.java] as? VideoComponent)?.let {

                // Each quality maps to the "sd" or "hd" URL, and a missing key gives a null URL
                // for that quality.
                setContent(
                    mapOf(
                        Quality.SD to it.qualityUrl["sd"],
                        Quality.HD to it.qualityUrl["hd"]
                    )
                )
            }

            (material.data[TitleComponent::class.java] as? TitleComponent)
                ?.let {
                    view.setToolbarTitle(it.title)
                }

            (material.data[ProgressComponent::class.java] as? ProgressComponent)
                ?.let {
                    userDurationMs = it.count.toLong()
                    videoDurationMs = it.max.toLong()
                }

            if (interactions.isNotEmpty()) {
                view.showMenuInteractions()
            } else {
                view.hideMenuInteractions()
            }

            val earnEventTitle = (material.data[TitleComponent::class.java] as? TitleComponent)?.title
            analyticsService.sendVideoStartLearnEvent(arguments.materialId, earnEventTitle,  arguments.analyticData)

            // This must run after the ProgressComponent block, because the resume point is capped
            // at the furthest watched position. For example, a last watch time of 90 000 with
            // userDurationMs 60 000 resumes at 60 000.
            timeMs = lastWatchTime.coerceAtMost(userDurationMs)

            // Called last so the base setup sees the content and timeMs set above.
            super.reloadData()
        }
    }

    /**
     * Loading already happens in reloadData, so this reports success right away.
     */
    override fun receiveData() {
        onReceiveSuccess()
    }

    override fun onVideoPrepared() {
        super.onVideoPrepared()
        timeMsList = interactions.mapNotNull { (it.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs }
        hasRequiredInteraction = interactions.any {
            it.data[IsRequiredComponent::class.java] as? IsRequiredComponent != null
        }
        view.setMarkers(timeMsList)
    }

    override fun onDataLoaded() {
        // The very first video uses the downloaded quality and marks the first video as watched;
        // every later video keeps the current quality.
        val quality = if (interactor.isFirstVideo()) {
            interactor.setFirstVideoWatched()
            qualityController.getDownloadedQuality()
        } else {
            qualityController.getCurrentQuality()
        }
        qualityController.setQuality(quality)

        super.onDataLoaded()
    }

    override fun onVideoEnd() {
        super.onVideoEnd()
        // A null next id is turned into NextVideoIsNotInteractionException so it ends in back().
        // Other errors are printed and also go back, and the progress fade is undone in every
        // case.
        launch(coroutineContext) {
            try {
                view.fadeInProgress()
                val nextInteractionId =
                    withContext(Dispatchers.IO, ProgramVideoPresenterOnVideoEndNextInteractionIdClosure1x1(this@ProgramVideoPresenter))
                        ?: throw NextVideoIsNotInteractionException()
                router.startMaterialVideoScreen(arguments.programId, nextInteractionId, arguments.analyticData)
            } catch (e: NextVideoIsNotInteractionException) {
                back()
            } catch (e: Throwable) {
                e.printStackTrace()
                back()
            } finally {
                view.fadeOutProgress()
            }
        }
    }

    override fun onProgressChanged(timeMs: Long) {
        // Stored before the isPlaying check so a paused player still has a current position.
        currentTimeMs = timeMs
        if(!isPlaying) return
        super.onProgressChanged(timeMs)

        userDurationMs = max(userDurationMs, timeMs)
        interactions.forEach {
            val interactionTimeMs =
                (it.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs ?: 0L

            // Compares whole seconds, so 12 345 ms matches an interaction at 12 900 ms. An
            // interaction without a timestamp counts as 0 and matches during the first second. The
            // return leaves onProgressChanged, so at most one interaction fires per callback.
            if (timeMs / 1000 == interactionTimeMs / 1000 && lastInteraction != it) {
                lastInteraction = it
                onInteraction(it)
                return
            }
        }
    }

    override fun onAlertDialogNetworkGone() {
        back()
    }

    override fun onPlayError(exception: Exception) {
        // With both qualities downloaded, the first error plays SD, the second plays HD and the
        // third goes to the base handler. If only HD is downloaded, the first error plays HD.
        if (qualityController.isDownloaded(Quality.SD) && downloadedFallbackQuality == null) {
            downloadedFallbackQuality = Quality.SD
            playQuality(Quality.SD)
            return
        }
        if (qualityController.isDownloaded(Quality.HD) && downloadedFallbackQuality != Quality.HD) {
            downloadedFallbackQuality = Quality.HD
            playQuality(Quality.HD)
            return
        }
        super.onPlayError(exception)
    }

    fun onShowMenuClick() {
        throttleFirst {
            // Remembers whether the video was playing so showed() resumes it only in that case.
            resumeOnShowed = isPlaying
            view.pause()
            launch(coroutineContext, block = ProgramVideoPresenterOnShowMenuClickClosure1x1(this@ProgramVideoPresenter))
        }
    }

    fun onStartInteraction(interactionId: Int, type: String?) {
        view.hideBottomSheet()
        resumeOnShowed = true

        // On completion, playback seeks to that interaction's timestamp; otherwise it rewinds to
        // the previous interaction.
        fun onInteractionComplete(completed: Boolean) {
            if (completed) {
                interactions.firstOrNull { (it.data[IdComponent::class.java] as? IdComponent)?.id == interactionId }
                    ?.also { interaction ->
                        (interaction.data[TimestampComponent::class.java] as? TimestampComponent)?.let {
                            view?.applySeekTo(it.timeMs)
                        }
                    }
            } else {
                onInteractionNotCompleted(interactionId)
            }
        }

        // The four quiz types use the same route and report back through onInteractionComplete.
        // "video" takes no callback. Any other or null type resumes playback and clears
        // lastInteraction so the interaction can fire again.
        when (type) {
            "select_image" -> router.startMaterialInteractionMcq(arguments.materialId, interactionId, false, ::onInteractionComplete)
            "select_sequence" -> router.startMaterialInteractionMcq(arguments.materialId, interactionId, false, ::onInteractionComplete)
            "dnd" -> router.startMaterialInteractionMcq(arguments.materialId, interactionId, false, ::onInteractionComplete)
            "mcq" -> router.startMaterialInteractionMcq(arguments.materialId, interactionId, false, ::onInteractionComplete)
            "video" -> router.startMaterialInteractionVideo(arguments.materialId, interactionId, arguments.analyticData)
            else -> {
                view.play()
                resumeOnShowed = false
                lastInteraction = null
            }
        }
    }

    fun onBackPressed() {
        launch(coroutineContext) {
            try {
                // The router returns to the program screen whether or not this block throws.
                withContext(Dispatchers.IO, ProgramVideoPresenterOnBackPressedClosure1x1(this@ProgramVideoPresenter))
                router.goBackToLearningProgramScreen()
            } catch (e: Throwable) {
                e.printStackTrace()
                router.goBackToLearningProgramScreen()
            }
        }
    }

    override fun onSeekTo(
        timeMs: Long,
        direction: ScreenArea,
        isSeekByOneTap: Boolean,
        playWhenReady: Boolean
    ) {
        val userAllowSkip = interactor.userAllowSkip()
        if (userAllowSkip) {
            super.onSeekTo(timeMs, direction, isSeekByOneTap, playWhenReady)
        } else {
            val isRequired = interactor.isRequiredMaterial(arguments.programId, arguments.materialId)
            // The gate applies when the material is required, when any interaction is required, or
            // when the program does not allow skipping. Otherwise the seek passes straight to the
            // base class.
            if (isRequired || hasRequiredInteraction || !isAllowSkipMaterialOption) {
                val canSeekToPosition = canUserSeekToPosition(timeMs)
                if (canSeekToPosition) {
                    // Snapping happens only when the target lies beyond the next marker ahead of
                    // currentTimeMs, that marker is not the last triggered one, and the target is
                    // at or past userDurationMs. For example, with current 10 000, marker 30 000
                    // and a seek to 45 000, playback goes to 29 950 and reaches the marker when it
                    // plays on.
                    timeMsList.firstOrNull { interactionTimeMs -> interactionTimeMs > currentTimeMs }
                        ?.let { nextTimeMs ->
                            // Seeking past an unreached interaction stops just before it
                            if (timeMs > nextTimeMs && (lastInteraction?.data?.get(TimestampComponent::class.java) as? TimestampComponent)
                                    ?.timeMs
                                .let { it != nextTimeMs } && timeMs >= userDurationMs
                            ) {
                                view?.applySeekTo(nextTimeMs.minus(50))
                                view.hideControlsWithoutAnim()
                            } else {
                                super.onSeekTo(timeMs, direction, isSeekByOneTap, playWhenReady)
                            }
                        }
                        ?: super.onSeekTo(timeMs, direction, isSeekByOneTap, playWhenReady)
                } else {
                    // A one-tap seek shows the warning for 300 ms; other seeks leave it shown.
                    if (isSeekByOneTap) {
                        launch {
                            view.showSeekCanNot()
                            delay(300)
                            view.hideSeekCanNot()
                        }
                    } else {
                        view.showSeekCanNot()
                    }
                }
            } else {
                super.onSeekTo(timeMs, direction, isSeekByOneTap, playWhenReady)
            }
        }
    }

    private fun canUserSeekToPosition(playPosition: Long): Boolean {
        // True when nextInteractionMs is 0 or lies beyond playPosition. For example, 0 with any
        // position gives true, while 5 000 with position 8 000 gives false.
        val isInteractionPassed = nextInteractionMs !in 1..playPosition
        val isPassedInsideVideoDuration = playPosition < userDurationMs
        val userAllowSkip = interactor.userAllowSkip()
        // Allowed if the user may skip or the material is not required; otherwise the target must
        // be before userDurationMs and the interaction check must hold.
        return userAllowSkip ||
                !interactor.isRequiredMaterial(arguments.programId, arguments.materialId) ||
                (isPassedInsideVideoDuration && isInteractionPassed)
    }

    private fun onInteraction(interaction: ComponentData) {
        view.pause()
        view.hideBottomSheet()

        val title = (interaction.data[TitleComponent::class.java] as? TitleComponent)?.title.orEmpty()
        // Without an id, playback stays paused and no popup is shown.
        val interactionId = (interaction.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val type = (interaction.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
        val hasStatistic = interaction.data[HasStatisticComponent::class.java] as? HasStatisticComponent
        // Points are offered only on the first trigger. Adding HasStatisticComponent marks the
        // interaction, so later triggers pass 0; a missing PointsComponent also gives 0.
        val points = if (hasStatistic == null) {
            interaction += HasStatisticComponent
            (interaction.data[PointsComponent::class.java] as? PointsComponent)?.points ?: 0
        } else {
            0
        }
        // Unknown types show no popup and leave playback paused.
        when (type) {
            "select_image", "select_sequence", "dnd", "mcq" -> view.showThinkPopup(interactionId, type, points)
            "video" -> view.showVideoPopup(title, interactionId)
        }
    }

    private fun onInteractionNotCompleted(interactionId: Int) {
        val indexOfFirst =
            interactions.indexOfFirst { (it.data[IdComponent::class.java] as? IdComponent)?.id == interactionId }
        // An unknown id gives an index of -1, and a first interaction gives index 0. Both make
        // getOrNull return null, so the rewind goes to 0 and lastInteraction becomes null.
        val previousInteraction = interactions.getOrNull(indexOfFirst - 1)
        val previousInteractionTimeMs = previousInteraction?.let {
            (it.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
        } ?: 0L

        lastInteraction = previousInteraction
        timeMs = previousInteractionTimeMs
        view.applySeekTo(timeMs)
    }

    /**
     * A new call is dropped while the previous throttle job is still active. skipMs, 1500 by
     * default, is passed to that job with the action.
     */
    private fun throttleFirst(skipMs: Long = 1500L, destinationFunction: () -> Unit) {
        if (throttleJob == null || throttleJob?.isCompleted == true) {
            throttleJob = launch(coroutineContext, block = ProgramVideoPresenterThrottleFirstClosure(destinationFunction, skipMs))
        }
    }

    override fun onPlayStateChanged(isPlaying: Boolean) {
        super.onPlayStateChanged(isPlaying)
        // The play analytics event is sent only while the screen is visible.
        if(isVisible) { analyticsService.sendVideoPlayClickEvent() }
    }

    companion object {
        const val LAST_WATCH_OFFSET = 5_000L
    }
}
