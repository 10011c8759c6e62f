/*
 * Drives a video player screen by keeping playable files keyed by quality, choosing one when data
 * loads and passing the view a local path or URL. After each source switch it seeks back to the
 * last position. Progress callbacks update timeMs and feed a delayed event whose trigger point is
 * the playback time plus 3000 ms, and that event hides the controls. Visibility gates playback:
 * showed() registers the phone and network listeners and resumes if playback was running, while
 * hided() pauses and unregisters them. Seek overlays run in coroutines on the main dispatcher
 * under one parent job that destroy cancels.
 */
package com.elberex.core.screens.videoplayer.exoPlayer

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.SdQualityComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.OnAudioFocusChangeListener
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.core.screens.videoplayer.video_quality.QualityController
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.ScreenArguments
import com.google.android.exoplayer2.ExoPlaybackException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

abstract class ExoPlayerVideoPresenter<S : ExoPlayerVideoPresenter<S, R, V, I, A>, R : BaseRouter,
		V : ExoPlayerVideoView<V, S>, I : ExoPlayerVideoInteractor, A : ScreenArguments> :
		BaseDetailsPresenter<R, V, I, A>(), NetworkStateListener,
	OnAudioFocusChangeListener, CoroutineScope, OnComponentClickListener {

	companion object {
		/**
		 * This timeout is measured in player position, not wall-clock time, because
		 * resetHideBarsTime adds it to timeMs.
		 */
		private const val DEFAULT_AUTO_HIDE_TIMEOUT = 3_000L
	}

	/**
	 * This is the parent of every coroutine launched here, so cancelling its children in destroy
	 * stops any pending seek overlay.
	 */
	private val job = Job()

	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Main + job

	protected val qualityController: QualityController =
		BaseApp.application.assembly.getInstance(QualityController::class.java)
	private val keyValueStore: KeyValueStore = BaseApp.application.assembly.getInstance(KeyValueStore::class.java)

	/**
	 * This is the last known playback position; playQuality seeks back to it so that a quality
	 * switch resumes where playback was.
	 */
	var timeMs = 0L
		protected set
	protected var isVisible = false
	protected var isPlaying = false
	/**
	 * Holds only qualities whose file has a non-empty URL, and setContent refills it; loadData
	 * treats a non-empty map as data already present.
	 */
	protected val contentMap = hashMapOf<Quality, ApiFile>()

	private var isBarsHided = false
	private val hideBarsDelayedEvent = PlayerDelayedEvent { hideBars() }

	override fun loadData() = contentMap.isNotEmpty()

	override fun viewCreated() {
		super.viewCreated()
		reloadData()
	}

	override fun showed() {
		// Restores the speed title that onComponentClick stores under the same key.
		view.setSpeed(keyValueStore.getString("player_speed"))
		showBars()

		interactor.addPhoneStateListener(this)
		isVisible = true

		// isPlaying only changes while the screen is visible, so it still holds the state from
		// before hiding.
		if (isPlaying) {
			playQuality(qualityController.getCurrentQuality())
		}

		interactor.addNetworkStateListener(this)
	}

	override fun hided() {
		isVisible = false

		view.pause()

		interactor.removeNetworkStateListener(this)
		interactor.removePhoneStateListener(this)
		showBars()

		super.hided()
	}

	override fun destroy() {
		job.cancelChildren()
		super.destroy()
	}

	override fun onDataLoaded() {
		super.onDataLoaded()

		// With a single quality, the toggle is hidden and that quality is used; offline, the
		// downloaded quality is chosen; otherwise the controller's current quality is used. The
		// non-null assertion throws if the chosen quality is null.
		val quality = when {
			contentMap.size == 1 -> {
				view.hideQualityToggle()
				contentMap.keys.first()
			}
			!interactor.isOnline -> qualityController.getDownloadedQuality()
			else -> qualityController.getCurrentQuality()
		}
		playQuality(quality!!)
	}

	/**
	 * Запоминает состояние воспроизведения и, если экран виден,
	 * заново запускает отсчёт до скрытия кнопок.
	 */
	open fun onPlayStateChanged(isPlaying: Boolean) {
		// Callbacks that arrive while the screen is hidden leave both the timer and isPlaying
		// untouched.
		if (isVisible) {
			resetHideBarsTime()
			this.isPlaying = isPlaying
		}
	}

	/**
	 * Метод срабатывает когда произошло нажатие на кнопку отмена в диалоге.
	 * @param quality значение
	 */
	open fun onQualityDialogCancelClick(quality: Quality) {
		qualityController.setQualityByUser(quality)
		if (isVisible) {
			view.play()
		}
	}

	open fun onQualityClick() {
		view.showChooserQualityBottomSheet(qualityController.getCurrentQuality())
	}

	override fun receiveData() {
		onReceiveSuccess()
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
		// The toggle is offered only when there is more than one quality to choose between.
		if (contentMap.size > 1) {
			view.showQualityToggle()
		}
	}

	override fun networkUnavailable() {
		view.hideQualityToggle()
	}

	/**
	 * Вызывается при нужатии на кнопку принять в диалоге смены качества.
	 */
	fun onQualityDialogAcceptClick(newQuality: Quality) {
		playQuality(newQuality)
		qualityController.setQualityByUser(newQuality)
	}

	/**
	 * Метод устанавливает новый источник, перемещает на последнее запомненное время, запускает воспроизведение.
	 * Вызывает методы для отрисовки контроллеров.
	 * @param quality выбранное качество видео
	 */
	open fun playQuality(quality: Quality) {
		val file = contentMap[quality]
		file?.let {
			// Downloaded files play from a local path with no buffering indicator, while other
			// files stream from their URL with buffering shown.
			val source = if (interactor.isDownloaded(it)) {
				view.hideBuffering()
				interactor.getLocalFile(it)
			} else {
				view.showBuffering()
				it.url.orEmpty()
			}

			// The position is captured once, and both the seek and the hide-timer reset use this
			// value.
			val timeMs = timeMs
			qualityController.setQualityByUser(quality)
			view.setSource(source!!)
			view.play()
			view.applySeekTo(timeMs)
			resetHideBarsTime(timeMs)
			when (quality) {
				Quality.HD -> view.setHd()
				Quality.SD -> view.setSd()
				else -> Unit
			}
		}
	}

	fun setContent(map: Map<Quality, ApiFile?>) {
		// Drops entries with a null file or a null or empty URL; for example, {HD: "", SD: "x"}
		// keeps only SD, so onDataLoaded then hides the quality toggle.
		val filteredMap = map.mapNotNull { (quality, videoFile) ->
			val file = videoFile?.takeIf { it.url.isNullOrEmpty().not() } ?: return@mapNotNull null

			return@mapNotNull quality to file
		}.toMap()

		contentMap.clear()
		contentMap.putAll(filteredMap)

		// Gives the controller a downloaded flag for each quality that survived filtering.
		qualityController.setDownloadedQualityMap(contentMap.mapValues { interactor.isDownloaded(it.value) })
	}

	open fun onVideoPrepared() {

	}

	open fun onProgressChanged(timeMs: Long) {
		this.timeMs = timeMs
		hideBarsDelayedEvent.onTimeChanged(timeMs)
	}

	open fun onVideoEnd() {
		view.hideBottomSheet()
	}

	/**
	 * Метод перемещает таймлайн на заданное время и показывает индикацию перемотки
	 * в выбранном направлении.
	 */
	open fun onSeekTo(
		timeMs: Long,
		direction: ScreenArea = ScreenArea.UNDEF,
		isSeekByOneTap: Boolean = false,
		playWhenReady: Boolean
	) {
		if (!isVisible) {
			return
		}

		// Ignores seeks into the last 5 seconds: with a duration of 60000, a seek to 55001 is
		// rejected and one to 55000 is applied.
		if (timeMs > view.duration - 5000) {
			return
		}

		view.applySeekTo(timeMs)
		this.timeMs = timeMs

		// While playing, the overlay is shown with no timed hide; when paused, a coroutine shows
		// it for one second and then hides it.
		if (direction == ScreenArea.RIGHT) {
			if (playWhenReady) {
				view?.showShadowForward()
				view?.showButtonForward()
			} else {
				launch {
					view?.showShadowForward()
					view?.showButtonForward()
					kotlinx.coroutines.delay(1000)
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
					kotlinx.coroutines.delay(1000)
					view?.hideShadowPrev()
					view?.hideButtonPrev()
				}
			}
		}
	}

	/**
	 * Метод срабатывает при возникновении ошибки в плеере.
	 */
	open fun onPlayError(exception: Exception) {
		// Only an ExoPlaybackException shows the alert; any other exception is ignored.
		if (exception is ExoPlaybackException) {
			view.showUnableToPlayAlert()
		}
	}

	open fun onAlertDialogNetworkGone() {
		router.back()
	}

	/**
	 * Метод вызывается при нажатии на видео, показывает или скрывает кнопки.
	 */
	fun onVideoClick() {
		if (isBarsHided) {
			showBars()
		} else {
			hideBars()
		}
	}

	/**
	 * Показывает контролы и заново запускает отсчёт до их скрытия.
	 */
	private fun showBars() {
		isBarsHided = false
		resetHideBarsTime()
		view.showControls()
	}

	/**
	 * Скрывает контролы.
	 */
	private fun hideBars() {
		isBarsHided = true
		view.hideControls()
	}

	/**
	 * @param timeOffset смещение во время
	 */
	fun resetHideBarsTime(timeOffset: Long = timeMs) {
		// For example, with timeMs at 10000 the bars are set to hide when playback reaches 13000.
		hideBarsDelayedEvent.activeOn = timeOffset + DEFAULT_AUTO_HIDE_TIMEOUT
	}

	fun onLoadingChanged(isLoading: Boolean) {
		if (isLoading) {
			view.fadeInProgress()
		} else {
			view.fadeOutProgress()
		}
	}

	fun onSpeedClick() {
		view.showChooserSpeedBottomSheet()
	}

	override fun onComponentClick(item: ComponentData, argument: String?) {
		if (argument == "SPEED") {
			// Stores the speed title so that showed() can apply it the next time the screen
			// appears.
			keyValueStore.setString("player_speed", (item.data.get(TitleComponent::class.java) as? TitleComponent)?.title)
			view.changeSpeed(item)
		}

		if (argument == "QUALITY") {
			view.changeQuality(item)
		}
	}

	fun onQualityChanged(item: ComponentData) {
		// While offline, quality changes are ignored entirely, with no pause or resume.
		if (!interactor.isOnline) {
			return
		}

		val currentQuality = qualityController.getCurrentQuality()
		val qualityToChange =
			if (item.contains(SdQualityComponent)) Quality.SD else Quality.HD

		if (currentQuality == qualityToChange) {
			view.play()
			return
		}

		view.pause()
		// If the target quality is unavailable, playback resumes at the current quality; if the
		// current quality is downloaded, a dialog is shown instead of switching directly.
		if (qualityController.isAvailable(qualityToChange)) {
			if (qualityController.isDownloaded(currentQuality)) {
				view.showQualityDialog(currentQuality)
			} else {
				playQuality(qualityToChange)
			}
		} else {
			view.play()
		}
	}
}
