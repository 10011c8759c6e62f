/*
 * Drives a material details screen that can show a video or an image. It fetches the first
 * material for the argument ids, puts its SD and HD files into a quality map, and then controls
 * playback, seeking, speed, quality and the on-screen controls of a view that has a framed mode
 * and a full-screen mode. The lifecycle callbacks reload data, add and remove the network and
 * phone-state listeners, and pause or resume playback. Fields such as content, contentMap, timeMs,
 * isVisible, isPlaying and isFullScreen are shared between the player callbacks and the lifecycle,
 * and a progress-driven PlayerDelayedEvent hides the controls.
 */
package com.elberex.discover.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.moduleConfiguration
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.SdQualityComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.providers.OnAudioFocusChangeListener
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.core.screens.videoplayer.video_quality.QualityController
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.discover.DiscoverRouter
import com.elberex.discover.DiscoverStringProvider
import com.elberex.discover.actions.LikeAction
import com.elberex.discover.actions.ViewAction
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.deeplinks.DiscoverFormatter
import com.elberex.discover.deeplinks.DiscoverFormatterArguments
import com.elberex.discover.services.DiscoverAnalyticService
import com.elberex.keyvaluestore.KeyValueStore
import com.google.android.exoplayer2.ExoPlaybackException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

class DiscoverMaterialDetailsPresenter @Inject constructor(
    private val likeAction: LikeAction,
    private val viewAction: ViewAction,
    private val appEventBus: AppEventBus,
    private val analyticService: DiscoverAnalyticService,
    private val stringProvider: DiscoverStringProvider
) :
    BaseDetailsPresenter<DiscoverRouter, DiscoverMaterialDetailsView, DiscoverMaterialDetailsIntetactor, DiscoverMaterialDetailsArguments>(),
    NetworkStateListener, OnAudioFocusChangeListener, CoroutineScope, OnComponentClickListener,
    ChipListener {

    /**
     * Holds the chosen playback speed under "player_speed". setContent reads it back into the
     * view, and a "SPEED" component click writes it.
     */
    private val keyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    /**
     * Tracks the current and user-chosen quality and which qualities are downloaded. setContent
     * refreshes the downloaded map whenever the content changes.
     */
    val qualityController =
        BaseApp.getApplication().assembly.getInstance(QualityController::class.java)

    /**
     * Stays null until a fetch succeeds and is set back to null when a fetch throws. A fetch that
     * finds no material leaves the previous value in place.
     */
    private var content: DiscoverBean? = null
    /**
     * Set by showBars and hideBars, and read by onVideoClick to decide which of the two to call.
     */
    private var isBarsHided: Boolean = false

    var tags : List<ComponentData>? = null

    /**
     * Makes sure the view action is queued at most once per presenter, even though reloadData runs
     * on both viewCreated and showed.
     */
    var isViewSend: Boolean = false

    /**
     * Holds only the qualities that have a non-empty URL. With one entry the quality toggles are
     * hidden, and with more than one, networkAvailable shows them.
     */
    val contentMap = HashMap<Quality, ApiFile>()

    //State variables
    var timeMs: Long = 0
    /**
     * Chooses which family of view calls is used: the full-screen methods or the frame-prefixed
     * ones.
     */
    private var isFullScreen: Boolean = false
    /**
     * True between showed and hided. While it is false, seeks are ignored, focus gain does not
     * resume playback, and play-state changes are not recorded.
     */
    var isVisible = false
    /**
     * Changes only while the screen is visible, so after hided it still holds the state from
     * before hiding. showed then uses it to restart playback at timeMs.
     */
    var isPlaying = false
    /**
     * Hides the bars once, when progress passes the deadline set by resetHideBarsTime. For
     * example, a reset at 10000 ms arms the event for 13000, and the first tick above 13000 hides
     * the bars.
     */
    private val hideBarsDelayedEvent = PlayerDelayedEvent {
        hideBars()
    }

    override fun viewCreated() {
        super.viewCreated()
        reloadData()
    }

    override fun showed() {
        // Refetches every time the screen is shown. Because isViewSend is already set, the view is
        // not reported a second time.
        reloadData()
        showBars()
        interactor.addPhoneStateListener(this)
        isVisible = true
        // Rebuilds the source at the saved position with the current quality, so playback resumes
        // where it stopped before hided.
        if (isPlaying) {
            playQuality(qualityController.getCurrentQuality(), timeMs, true)
        }
        interactor.addNetworkStateListener(this)
        if (isPlaying) {
            view.play()
        }
    }

    /**
     * Shows the bars before hiding so that the controls are visible when the screen returns.
     */
    override fun hided() {
        isVisible = false
        view.pause()
        interactor.removeNetworkStateListener(this)
        interactor.removePhoneStateListener(this)
        showBars()
        super.hided()
    }

    override fun reloadData() {
        // Runs on the presenter's main-thread job, so destroy cancels a fetch that is still in
        // progress.
        launch {
            try {
                val discovers = interactor.getVideoContent(arguments.materialId, arguments.categoryId)
                // Only the first returned material is used. If there is none, nothing on the
                // screen is updated.
                val content = discovers?.discovers?.firstOrNull()?.let { DiscoverBean(it) }
                if (content != null) {
                    this@DiscoverMaterialDetailsPresenter.content = content
                    // Both qualities are passed in, and setContent drops any entry whose URL is
                    // null or empty.
                    setContent(
                        mapOf(
                            Quality.SD to ApiFile(content.content, content.size),
                            Quality.HD to ApiFile(content.contentHd, content.sizeHd)
                        )
                    )
                    sendView(content)
                    analyticService.startVideo(content.id, content.name)
                    view.fullScreenSetToolbarTitle(content.name)
                    view.frameSetToolbarTitle(discovers.categories?.firstOrNull()?.name)
                    // Wraps each tag in a ComponentData with a single TitleComponent. A null tag
                    // list stays null.
                    tags = content.tags?.map {
                        ComponentData().apply {
                            this += TitleComponent(it)
                        }
                    }
                    // The tags button is shown only when there is at least one tag.
                    if (tags.isNullOrEmpty().not()) {
                        view.showTagsButton()
                    } else {
                        view.hideTagsButton()
                    }
                    view.setMaterialInfo(content, tags, isVideo(content))
                    if (content.isFavorite) {
                        view.setFavoriteIconActive()
                    } else {
                        view.showFavoriteIconDefault()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Clearing content makes loadData return false after a failed fetch.
                this@DiscoverMaterialDetailsPresenter.content = null
            }
            // Called after every fetch attempt, successful or not, and only after the fetch inside
            // this coroutine has finished.
            super.reloadData()
        }
    }

    override fun receiveData() {
        onReceiveSuccess()
    }

    override fun loadData(): Boolean {
        return content != null
    }

    override fun onDataLoaded() {
        super.onDataLoaded()

        val content = this.content
        if (content != null) {
            if (isVideo(content)) {
                // With exactly one quality, that quality is used and the toggles are hidden. An
                // empty map falls into the else branch, and playQuality then finds no entry and
                // does nothing.
                val quality: Quality = if (contentMap.size == 1) {
                    view.frameHideQualityToggle()
                    view.hideQualityToggle()
                    contentMap.keys.first()
                } else {
                    qualityController.getCurrentQuality()
                }
                // Resumes from timeMs, and playback starts only if the view reports that it is
                // ready to play.
                playQuality(quality, timeMs, view.isPlayReady())
            }
        }
    }

    override fun onFocusLoss() {
        view.pause()
    }

    override fun onFocusGain() {
        if (isVisible) {
            view.play()
        }
    }

    override fun networkAvailable() {
        // Shows the toggle only when there is a choice between two qualities. networkUnavailable
        // hides it no matter how many qualities exist.
        if (contentMap.size > 1) {
            view.frameShowQualityToggle()
            view.showQualityToggle()
        }
    }

    override fun networkUnavailable() {
        view.frameHideQualityToggle()
        view.hideQualityToggle()
    }

    /**
     * A material counts as a video when either its hd or its sd value is non-empty. A null video
     * makes both checks null, so the result is false.
     */
    private fun isVideo(material: DiscoverBean): Boolean {
        if (material.video?.hd.isNullOrEmpty() && material.video?.sd.isNullOrEmpty()) {
            return false
        }

        return true
    }

    private fun sendView(video: DiscoverBean) {
        if (isViewSend) {
            return
        }

        // The flag is set before execute runs, so a failed send is not retried by later reloads.
        isViewSend = true
        viewAction.view(moduleConfiguration.id, video)

        launch {
            try {
                viewAction.execute()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun onVideoEnd() {
        // onSeekTo ignores this call when the screen is hidden or when 0 falls within the last 5 s
        // of the duration.
        onSeekTo(0, playWhenReady = true)
        view.pause()
        view.hideBottomSheet()
        if (isFullScreen) {
            toFrame()
        }
    }

    /**
     * Does nothing when the quality is missing from contentMap. Otherwise it uses the local file
     * if that quality is downloaded, hiding the buffering indicator, or the remote URL with
     * buffering shown. It then sets the source, the play or pause state and the seek position, in
     * that order.
     */
    fun playQuality(quality: Quality, currentPosition: Long, playWhenReady: Boolean) {
        contentMap[quality]?.let {
            val source = if (interactor.isDownloaded(it)) {
                view.frameHideBuffering()
                view.hideBuffering()
                interactor.getLocalFile(it)
            } else {
                view.frameShowBuffering()
                view.showBuffering()
                it.url
            }
            qualityController.setQualityByUser(quality)
            // A null local path becomes an empty source string.
            view.setSource(source ?: "")

            if (playWhenReady) {
                view.play()
            } else {
                view.pause()
            }

            view.applySeekTo(currentPosition)
            // Rearms the hide timer from the new position, so a switch made at 42000 ms hides the
            // bars after 45000 ms.
            resetHideBarsTime(currentPosition)
            when (quality) {
                Quality.SD -> {
                    view.setSd()
                    view.frameSetSd()
                }
                Quality.HD -> {
                    view.setHd()
                    view.frameSetHd()
                }
                else -> {

                }
            }
        }
    }

    fun setContent(map: Map<Quality, ApiFile>) {
        // Restores the saved speed before the quality map is rebuilt.
        view.setSpeed(keyValueStore.getString("player_speed"))
        contentMap.clear()
        contentMap.putAll(map.filterValues {
            !it?.url.isNullOrEmpty()
        })
        // Pairs each remaining quality with whether its file is downloaded, for example SD to true
        // and HD to false.
        val downloadedQualityMap = contentMap.toList().map {
            it.first to interactor.isDownloaded(it.second)
        }.toMap()
        qualityController.setDownloadedQualityMap(downloadedQualityMap)
    }

    fun onProgressChanged(timeMs: Long) {
        // Stores the latest position, which resume, quality switches and the default argument of
        // resetHideBarsTime all reuse.
        this.timeMs = timeMs
        hideBarsDelayedEvent.onTimeChanged(timeMs)
    }

    /**
     * The full-screen and framed branches behave the same and differ only in which view methods
     * they call.
     */
    fun onSeekTo(
        timeMs: Long,
        direction: ScreenArea = ScreenArea.UNDEF,
        isSeekByOneTap: Boolean = false,
        playWhenReady: Boolean
    ) {
        if (isVisible.not()) {
            return
        }

        if (isFullScreen) {
            // The limit is 5000 ms before the end. With a 60000 ms duration, any target above
            // 55000 is dropped and timeMs stays unchanged.
            if (timeMs > view.getDuration() - 5 * 1000) {
                return
            }
            view.applySeekTo(timeMs)
            this.timeMs = timeMs
            // While the player is meant to play, the arrow and shadow are shown and this method
            // does not hide them. While paused, they show for 1000 ms in a coroutine that destroy
            // can cancel.
            if (direction == ScreenArea.RIGHT) {
                if (playWhenReady) {
                    view?.showShadowForward()
                    view?.showButtonForward()
                } else {
                    launch {
                        view?.showShadowForward()
                        view?.showButtonForward()
                        delay(1000)
                        view?.hideButtonForward()
                        view?.hideShadowForward()
                    }
                }
            }
            if (direction == ScreenArea.LEFT) {
                if (playWhenReady) {
                    view?.showShadowPrev()
                    view?.showButtonPrev()
                } else {
                    launch {
                        view?.showShadowPrev()
                        view?.showButtonPrev()
                        delay(1000)
                        view?.hideShadowPrev()
                        view?.hideButtonPrev()
                    }
                }
            }
        } else {
            // The framed mode uses the same 5 s limit before the end as full screen.
            if (timeMs > view.getDuration() - 5 * 1000) {
                return
            }
            view.applySeekTo(timeMs)
            this.timeMs = timeMs
            if (direction == ScreenArea.RIGHT) {
                if (playWhenReady) {
                    view?.frameShowShadowForward()
                    view?.frameShowButtonForward()
                } else {
                    launch {
                        view?.frameShowShadowForward()
                        view?.frameShowButtonForward()
                        delay(1000)
                        view?.frameHideButtonForward()
                        view?.frameHideShadowForward()
                    }
                }
            }
            if (direction == ScreenArea.LEFT) {
                if (playWhenReady) {
                    view?.frameShowShadowPrev()
                    view?.frameShowButtonPrev()
                } else {
                    launch {
                        view?.frameShowShadowPrev()
                        view?.frameShowButtonPrev()
                        delay(1000)
                        view?.frameHideShadowPrev()
                        view?.frameHideButtonPrev()
                    }
                }
            }
        }
    }

    fun onPlayError(exception: Exception) {
        // Only ExoPlaybackException shows the alert, and it appears in whichever mode is active.
        // Any other exception is ignored.
        if (exception is ExoPlaybackException) {
            if (isFullScreen) {
                view.showUnableToPlayAlert()
            } else {
                view.frameShowUnableToPlayAlert()
            }
        }
    }

    fun onAlertDialogNetworkGone() {
        router.back()
    }

    fun onVideoClick() {
        if (isBarsHided) {
            showBars()
        } else {
            hideBars()
        }
    }

    /**
     * Rearms the timer before showing the bars, so they stay up for 3000 ms of playback from the
     * current position.
     */
    private fun showBars() {
        isBarsHided = false
        resetHideBarsTime()
        view.frameShowControls()
        view.showControls()
    }

    private fun hideBars() {
        isBarsHided = true
        view.frameHideControls()
        view.hideControls()
    }

    /**
     * The deadline is the position plus 3000 ms and defaults to the last reported progress.
     */
    fun resetHideBarsTime(timeMs: Long = this@DiscoverMaterialDetailsPresenter.timeMs) {
        hideBarsDelayedEvent.setActiveOn(timeMs + 3000)
    }

    fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            view.fadeInProgress()
        } else {
            view.fadeOutProgress()
        }
    }

    fun onSpeedClick() {
        view.fullScreenShowChooserSpeedBottomSheet()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Saves the title of the selected speed item, which is null if the item has no
        // TitleComponent, and applies it only to the active mode.
        if (argument == "SPEED") {
            keyValueStore.setString("player_speed", (item.data[TitleComponent::class.java] as? TitleComponent)?.title)
            if (isFullScreen) {
                view.fullScreenChangeSpeed(item)
            } else {
                view.frameChangeSpeed(item)
            }
        }

        // Updates only the quality labels in both modes. The actual source switch happens in
        // onQualityChanged.
        if (argument == "QUALITY") {
            view.frameChangeQuality(item)
            view.changeQuality(item)
        }
    }

    /**
     * Ignored while offline. An item with SdQualityComponent means SD, and any other item means
     * HD. If the quality is unchanged or unavailable, playback resumes as it was.
     */
    fun onQualityChanged(item: ComponentData) {
        if (interactor.isOnline.not()) {
            return
        }

        val currentQuality = qualityController.getCurrentQuality()
        val quality = if (item.contains(SdQualityComponent)) Quality.SD else Quality.HD

        if (currentQuality == quality) {
            view.play()
            return
        }

        view.pause()

        if (qualityController.isAvailable(quality).not()) {
            view.play()
            return
        }

        // If the current quality is downloaded, the user must confirm in a dialog. Otherwise the
        // switch happens immediately at timeMs.
        if (qualityController.isDownloaded(currentQuality)) {
            view.showQualityDialog(currentQuality)
        } else {
            playQuality(quality, timeMs, true)
        }
    }

    fun canGoBack(): Boolean {
        // In full screen, back returns to the framed mode and reports that the screen must not
        // close.
        if (isFullScreen) {
            toFrame()
            return false
        } else {
            return true
        }
    }

    fun onShareClick() {
        // Builds the web link from the module id and the material id.
        val url = DiscoverFormatter().formatWebUrl(
            DiscoverFormatterArguments(
                moduleConfiguration.id,
                arguments.materialId
            )
        )
        analyticService.sendShareClick()
        router.shareLink(url)
    }

    override fun onTagClick(tagData: ComponentData) {
    }

    fun onQualityClick() {
        view.showChooserQualityBottomSheet(qualityController.getCurrentQuality())
    }

    fun onQualityDialogAcceptClick(newQuality: Quality) {
        // playQuality already records the quality as chosen by the user, so the next line sets it
        // again.
        playQuality(newQuality, timeMs, true)
        qualityController.setQualityByUser(newQuality)
    }

    fun onQualityDialogCancelClick(quality: Quality) {
        // Restores the quality that was active and resumes playback only while the screen is
        // visible.
        qualityController.setQualityByUser(quality)
        if (isVisible) {
            view.play()
        }
    }

    fun onPlayStateChanged(isPlaying: Boolean) {
        // Changes that arrive while the screen is hidden are ignored, so isPlaying keeps the state
        // from before hiding.
        if (isVisible) {
            resetHideBarsTime()
            this.isPlaying = isPlaying
        }
    }

    fun onCommentsClick() {
        if (interactor.isOnline) {
            analyticService.sendSeeCommentsEvent()
            // The id is null if no content has been loaded.
            router.startCommentsScreen(content?.id)
        } else {
            view.showErrorNetworkToast()
        }
    }

    fun toFullScreen() {
        view.toFullScreen()
        isFullScreen = true
    }

    fun toFrame() {
        view.toFrame()
        isFullScreen = false
        // Leaving full screen always pauses playback.
        view.pause()
    }

    fun onMaterialImageClick() {
        analyticService.sendImageOpenEvent()
        // Opens the image screen only when content is loaded and its image has at least one size.
        content?.image?.takeIf { it.hasAnySize() }?.let {
            router.startImageScreen(it)
        }
    }

    fun onLikeClick() {
        if (interactor.isOnline) {
            analyticService.sendVideolLikeEvent()
            // The like is toggled on the local bean before the request runs. After a successful
            // execute the counts shown come from that bean, and a failure shows the network toast.
            content?.let {
                likeAction.toggleLike(it)
            }
            launch {
                try {
                    likeAction.execute()
                    content?.let { view.updateLikes(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    view?.showErrorNetworkToast()
                }
            }
        } else {
            view.showErrorNetworkToast()
        }
    }

    fun onFavoriteClick() {
        content?.let { content ->
            content.isFavorite = !content.isFavorite

            if (content.isFavorite) {
                view.showFavoriteAddedMessage()
                view.setFavoriteIconActive()
                analyticService.sendAddToFavoriteEvent()
            } else {
                view.showFavoriteIconDefault()
                view.showFavoriteRemovedMessage()
            }

            // Inside the presenter, coroutineContext is the main-thread job, and the save itself
            // runs on the IO dispatcher.
            launch(coroutineContext) {
                withContext(Dispatchers.IO) {
                    interactor.setIsFavorite(content)
                }
            }
        }
    }

    fun onTagsClick() {
        // Does nothing until reloadData has built the tags list.
        tags?.let { tags ->
            router?.startTagsScreen(
                stringProvider.getTagsString(),
                tags,
                false,
                DiscoverMaterialDetailsPresenterOnTagsClickClosure1x1
            )
        }
    }

    fun onVideoPrepared() {

    }

    /**
     * A one-shot callback. setActiveOn arms it with a deadline, and the first time later than that
     * deadline fires it once and disarms it until it is armed again. It starts armed with a
     * deadline of 0.
     */
    class PlayerDelayedEvent(val callback: () -> Unit) {

        private var delayedTimeMs: Long = 0
        var isAvailable: Boolean = true
            private set

        fun onTimeChanged(timeMs: Long) {
            if (isAvailable && timeMs > delayedTimeMs) {
                isAvailable = false
                callback.invoke()
            }
        }

        fun setActiveOn(timeMs: Long) {
            isAvailable = true
            delayedTimeMs = timeMs
        }
    }

    /**
     * The parent of every coroutine this presenter launches.
     */
    private val job: Job = Job()

    /**
     * Each launch runs on the main thread under the shared job, which is cancelled when the
     * presenter is destroyed.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun destroy() {
        super.destroy()
        // Cancels pending fetches, saves and delayed arrow hides after the base teardown has run.
        job.cancel()
    }
}
