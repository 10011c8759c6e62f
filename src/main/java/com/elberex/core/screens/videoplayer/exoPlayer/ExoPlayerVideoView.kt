/*
 * A full-screen video player screen that drives an ExoPlayer instance and routes player events,
 * touch gestures and hardware volume changes to its presenter. bindView attaches the lazily built
 * player to the StyledPlayerView and to the center and bottom control bars, then registers
 * listeners for player state, touches and volume keys. The presenter calls back through the public
 * methods here (setSource, play, pause, applySeekTo, the dialog and bottom-sheet helpers) to
 * change playback and the UI. Shared state includes the prepared flag, touch timestamps used for
 * double-tap detection, the current speed label and two ValueAnimators that fade the controls and
 * hide the volume bar. destroy must run last: it unregisters the volume listener and releases the
 * player.
 */
package com.elberex.core.screens.videoplayer.exoPlayer

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.media.AudioManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HdQualityComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.SdQualityComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.invisible
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.screens.videoplayer.OnVideoProgressChange
import com.elberex.core.screens.videoplayer.PlayerControlBottomBarView
import com.elberex.core.screens.videoplayer.PlayerControlCenterBarView.PlayerControlCenterBarClickListener
import com.elberex.core.screens.videoplayer.PlayerControlCenterBarView
import com.elberex.core.screens.videoplayer.PlayerControlVolumeBarView
import com.elberex.core.screens.videoplayer.exoPlayer.adapter.QualityPlayerAdapter
import com.elberex.core.screens.videoplayer.exoPlayer.adapter.SpeedPlayerAdapter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeListener
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeType
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeStateChangeManager
import com.elberex.core.string
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.RewindInfinityView
import com.elberex.core.visible
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.ArrayList
import kotlin.math.abs

/**
 * The self-type S and the presenter type P let subclasses bind their own presenter, and the open
 * members (toolbar, controlAnimation, the listeners, visibleControls) are the points a subclass
 * can override.
 */
@Suppress("PropertyName")
open class ExoPlayerVideoView<S : ExoPlayerVideoView<S, P>, P : ExoPlayerVideoPresenter<P, *, S, *, *>> : BaseDetailsView<P>(), VolumeChangeListener {

    /**
     * Assigned in the init block from the application assembly; this view is added as a listener
     * in bindView and removed in destroy.
     */
    private val volumeStateChangeManager: VolumeStateChangeManager
    /**
     * Becomes true in onTimelineChanged once the duration is known, and is reset by setSource and
     * after the end event, so onVideoPrepared and onVideoEnd each fire at most once per prepared
     * source.
     */
    private var prepared = false
    /**
     * Window index saved by pause and reused by applySeekTo; it stays 0 until pause is called.
     */
    private var resumeWindow = 0
    private var qualityDialog: AlertDialog? = null
    /**
     * While this is non-null, showUnableToPlayAlert returns early, so at most one alert is built.
     */
    private var dialogNetworkGone: AlertDialog? = null
    /**
     * Holds the most recently built chooser so hideBottomSheet can dismiss it; each show method
     * replaces it.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    var audioManager: AudioManager? = null
    /**
     * These views are looked up on first access, so they can be used only after getRoot() holds
     * the inflated screen_video_player_exo layout.
     */
    open val toolbar: ElberexToolbar by lazy { getRoot().findViewById(R.id.video_top_bar) }
    private val videoCenterControl: PlayerControlCenterBarView by lazy { getRoot().findViewById(R.id.video_center_control) }
    private val controlsCenter: ConstraintLayout by lazy { getRoot().findViewById(R.id.controls_center) }
    private val centerButtonFrame: FrameLayout by lazy { getRoot().findViewById(R.id.center_button_frame) }
    private val videoSeekForward: ConstraintLayout by lazy { getRoot().findViewById(R.id.video_seek_forward) }
    private val videoSeekPrev: ConstraintLayout by lazy { getRoot().findViewById(R.id.video_seek_prev) }
    private val videoBottomControl: PlayerControlBottomBarView by lazy { getRoot().findViewById(R.id.video_bottom_control) }
    private val videoVolumeControl: PlayerControlVolumeBarView by lazy { getRoot().findViewById(R.id.video_volume_control) }
    private val shadow: LinearLayout by lazy { getRoot().findViewById(R.id.shadow) }
    private val shadowForward: View by lazy { getRoot().findViewById(R.id.shadow_forward) }
    private val shadowPrev: View by lazy { getRoot().findViewById(R.id.shadow_prev) }
    private val videoBuffering: FrameLayout by lazy { getRoot().findViewById(R.id.video_buffering) }
    private val controlsSh: ConstraintLayout by lazy { getRoot().findViewById(R.id.controls_sh) }
    private val videoView: StyledPlayerView by lazy { getRoot().findViewById(R.id.video_view) }
    private val gestureControlView: View by lazy { getRoot().findViewById(R.id.gesture_control) }
    private val seekPrevSh: RewindInfinityView by lazy { getRoot().findViewById(R.id.seek_prev_sh) }
    private val videoSeekPrevSh: ConstraintLayout by lazy { getRoot().findViewById(R.id.video_seek_prev_sh) }
    private val videoSeekForwardSh: ConstraintLayout by lazy { getRoot().findViewById(R.id.video_seek_forward_sh) }
    private val centerButtonFrameSh: FrameLayout by lazy { getRoot().findViewById(R.id.center_button_frame_sh) }
    private val seekForwardSh: RewindInfinityView by lazy { getRoot().findViewById(R.id.seek_forward_sh) }

    protected val seekCanNot: TextView? by lazy { getRoot().findViewById(R.id.seek_can_not) }

    /**
     * Built on first access, normally from bindView. The load control keeps at least and at most
     * 50000 ms buffered, needs 2500 ms to start playback and 5000 ms after a rebuffer.
     */
    protected val player: ExoPlayer by lazy {
        ExoPlayer.Builder(context)
            .setTrackSelector(DefaultTrackSelector(context))
            .setLoadControl(
                DefaultLoadControl.Builder()
                    .setBufferDurationsMs(50000, 50000, 2500, 5000).build()
            )
            .build()
    }

    /**
     * lastTouchTime and initTouchTime are both set on ACTION_UP; initTouchTime is compared on the
     * next ACTION_DOWN to detect a double tap, and lastTouchTime lets the progress listener hide
     * the seek overlay.
     */
    var lastTouchTime = 0L
    var currentTouchTime = 0L
    /**
     * Holds a label, one of the SPEED_* constants, and is used to mark the selected row in the
     * speed sheet.
     */
    private var currentSpeed = SPEED_1_X
    var initTouchTime = 0L
    /**
     * initVolume and initY are captured on ACTION_DOWN as the baseline that every ACTION_MOVE in a
     * volume swipe is measured against.
     */
    var initVolume = 0
    var initY = 0F

    enum class VolumeState {
        VOLUME_FULL, VOLUME_MEDIUM, VOLUME_NONE, VOLUME_UNDEF
    }

    /**
     * A vertical swipe of this many pixels changes the volume by the full stream range; for a 1000
     * px tall gesture view this is 500 px, so a 250 px swipe up gives a coefficient of 0.5.
     */
    val volumeSwipeHeight: Float
        get() = gestureControlView.height / 2.0f

    /**
     * Shows the three main control groups at once; subclasses can override it to show more.
     */
    open fun visibleControls() {
        visible(toolbar)
        visible(videoCenterControl)
        visible(videoBottomControl)
    }

    /**
     * Callback for hardware volume keys. Each key press moves STREAM_MUSIC by one step, reads the
     * new level back to refresh the volume bar, and starts the 3000 ms timer again so the bar
     * hides after the last press. Types other than up and down are ignored.
     */
    override fun volumeChanged(type: VolumeChangeType) {
        when (type) {
            VolumeChangeType.VOLUME_DOWN -> {
                visible(videoVolumeControl)
                audioManager?.let {
                    it.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, Int.MIN_VALUE)
                    val currentVolume = videoVolumeControl.getCurrentVolumePercentage(it)
                    videoVolumeControl.setupVolumeIndicator(currentVolume)
                    videoVolumeControl.setVolumeLevel(currentVolume)
                    videoVolumeControl.currentVolumeState = videoVolumeControl.getVolumeState(currentVolume)
                }
                // The value of this animator stays 0 (it starts at 0 and each restart goes from
                // its current value to 0), so it works only as a timer whose end hides the volume
                // bar.
                volumeControlAnimation.setFloatValues(volumeControlAnimation.animatedValue as Float, 0F)
                volumeControlAnimation.start()
            }

            VolumeChangeType.VOLUME_UP -> {
                visible(videoVolumeControl)
                audioManager?.let {
                    it.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, Int.MIN_VALUE)
                    val currentVolume = videoVolumeControl.getCurrentVolumePercentage(it)
                    videoVolumeControl.setupVolumeIndicator(currentVolume)
                    videoVolumeControl.setVolumeLevel(currentVolume)
                    videoVolumeControl.currentVolumeState = videoVolumeControl.getVolumeState(currentVolume)
                }
                volumeControlAnimation.setFloatValues(volumeControlAnimation.animatedValue as Float, 0F)
                volumeControlAnimation.start()
            }

            else -> {}
        }
    }

    /**
     * setSource later sets playWhenReady back to false, so after a new source playback waits for
     * play(). Toolbar navigation goes to presenter.back(), and items of the inflated menu go to
     * onMenuItemSelected.
     */
    override fun bindView(view: View) {
        volumeStateChangeManager.addListener(this)
        val audioService = context.getSystemService(Context.AUDIO_SERVICE)
        audioManager = audioService as AudioManager
        videoView.player = player
        videoBottomControl.setPlayer(player)
        videoBottomControl.setOnClickListener(bottomControlClickListener)
        videoBottomControl.setOnProgressChangeListener(bottomControlProgressChangeListener)
        videoCenterControl.setPlayerControlCenterBarHandler(playerControlCenterBarClickListener)
        videoCenterControl.setPlayer(player)
        player.addListener(playerEventListener)
        player.playWhenReady = true
        gestureControlView.setOnTouchListener(gestureTouchListener)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
        inflateMenu(menuResourceId)

        toolbar.setOnMenuItemClickListener { item ->
            onMenuItemSelected(item)
        }
    }

    /**
     * The forward and previous shadows are mutually exclusive: showing one hides the other.
     */
    fun showShadowForward() {
        invisible(shadowPrev)
        visible(shadowForward)
    }

    fun hideShadowForward() {
        invisible(shadowForward)
    }

    fun showShadowPrev() {
        visible(shadowPrev)
        invisible(shadowForward)
    }

    fun hideShadowPrev() {
        invisible(shadowPrev)
    }

    /**
     * Swaps the normal center controls for the overlay set (the "Sh" views) and shows only the
     * rewind overlay. The rewind animation is started only when it is not already running, so
     * repeated taps do not restart it. The progress listener hides this overlay once
     * DOUBLE_CLICK_DELAY_MS has passed since the last touch.
     */
    fun showButtonPrev() {
        visible(videoCenterControl)
        invisible(controlsCenter)
        visible(controlsSh)
        seekPrevSh.isForward = false
        if (!seekPrevSh.isAnimateInProcess) {
            seekPrevSh.start()
        }
        visible(videoSeekPrevSh)
        invisible(videoSeekForwardSh)
        invisible(centerButtonFrameSh)
        invisible(videoSeekPrev)
        invisible(videoSeekForward)
        invisible(centerButtonFrame)
    }

    /**
     * Same as showButtonPrev, but it shows the forward overlay and runs its animation forward.
     */
    fun showButtonForward() {
        visible(videoCenterControl)
        invisible(controlsCenter)
        visible(controlsSh)
        invisible(videoSeekPrevSh)
        seekForwardSh.isForward = true
        if (!seekForwardSh.isAnimateInProcess) {
            seekForwardSh.start()
        }
        visible(videoSeekForwardSh)
        invisible(centerButtonFrameSh)
        invisible(videoSeekPrev)
        invisible(videoSeekForward)
        invisible(centerButtonFrame)
    }

    fun hideButtonPrev() {
        invisible(videoSeekPrevSh)
    }

    fun hideButtonForward() {
        invisible(videoSeekForwardSh)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_video_player_exo
    }

    override fun showed() {
        super.showed()
        initFullScreenMode()
    }

    /**
     * Open so subclasses can apply their own window flags; hided clears FLAG_FULLSCREEN again.
     */
    open fun initFullScreenMode() {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun inflateMenu(menuId: Int) {
        toolbar.inflateMenu(menuId)
    }

    @SuppressLint("InlinedApi")
    override fun hided() {
        super.hided()
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun fadeInProgress() {
        videoCenterControl.fadeInProgress()
    }

    override fun fadeOutProgress() {
        videoCenterControl.fadeOutProgress()
    }

    /**
     * Builds a progressive source from the URI in path, with a user agent made from the package
     * name. It prepares the player without resetting position or state, leaves it paused until
     * play() is called, and clears prepared so that the next timeline change with a known duration
     * reports onVideoPrepared.
     */
    fun setSource(path: String) {
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, context.packageName))
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(path))
        player.prepare(videoSource, false, false)
        player.playWhenReady = false
        prepared = false
    }

    /**
     * The listener is removed before the player is released; the lazy player cannot be used after
     * this call.
     */
    override fun destroy() {
        super.destroy()
        volumeStateChangeManager.removeListener(this)
        player.release()
    }

    fun play() {
        player.playWhenReady = true
    }

    /**
     * Saves the current window so a later applySeekTo seeks within the same item.
     */
    fun pause() {
        resumeWindow = player.currentWindowIndex
        player.playWhenReady = false
    }

    /**
     * Splits the screen into left, center and right bands by comparing touchX, in dp, with the
     * screen width in dp. The center band reaches one sixth of the root width on each side of the
     * midpoint. Example: for a width of 360 dp and a root that wide, 360/6 = 60, so RIGHT is 240
     * to 360, LEFT is 0 to 120, and anything between is CENTER.
     */
    fun detectClickArea(touchX: Float): ScreenArea {
        val display = activity.windowManager.defaultDisplay
        val screenSize = Point()
        display.getSize(screenSize)
        val width = pxToDp(screenSize.x)
        return when {
            (width / 2) + (pxToDp(getRoot().width) / 6) <= touchX && touchX <= width -> ScreenArea.RIGHT
            0.0f <= touchX && touchX <= (width / 2).toFloat() - pxToDp(getRoot().width) / 6 -> ScreenArea.LEFT
            else -> ScreenArea.CENTER
        }
    }

    /**
     * Used on a double tap. It only makes views INVISIBLE and does not touch alpha or
     * controlAnimation.
     */
    open fun hideControlsWithoutAnim() {
        invisible(toolbar)
        invisible(videoCenterControl)
        invisible(videoBottomControl)
        invisible(shadow)
    }

    /**
     * hideControls and showControls animate from the current alpha, so reversing halfway does not
     * jump. For example, showing from 0.4 animates 0.4 to 1 over the full 500 ms.
     */
    fun hideControls() {
        controlAnimation.setFloatValues(controlAnimation.animatedValue as Float, 0F)
        controlAnimation.start()
    }

    fun showControls() {
        controlAnimation.setFloatValues(controlAnimation.animatedValue as Float, 1F)
        controlAnimation.start()
    }

    fun setSd() {
        videoBottomControl.setSd()
    }

    fun setHd() {
        videoBottomControl.setHd()
    }

    fun setSpeedText(speed: String) {
        videoBottomControl.setSpeed(speed)
    }

    fun showQualityToggle() {
        videoBottomControl.showQualityToggle()
    }

    fun hideQualityToggle() {
        videoBottomControl.hideQualityToggle()
    }

    @Suppress("unused")
    val animationDisappearance: AlphaAnimation = AlphaAnimation(1.0F, 0.0F).apply {
        duration = 500
        fillAfter = true
    }

    @Suppress("unused")
    val animationAppearance: AlphaAnimation = AlphaAnimation(0.0F, 1.0F).apply {
        duration = 500
        fillAfter = true
    }

    /**
     * Acts only as a 3000 ms timer: its value stays 0, and when it ends the volume bar is set to
     * GONE.
     */
    val volumeControlAnimation: ValueAnimator = ValueAnimator().apply {
        duration = 3000
        setFloatValues(0F)
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                gone(videoVolumeControl)
            }
        })
    }

    /**
     * Each frame applies the animated alpha to all controls. The exact match with 0.0F works
     * because the final frame reports the end value, and that frame sets every control to GONE and
     * shows the buffering overlay at full alpha.
     */
    open val controlAnimation: ValueAnimator = ValueAnimator().apply {
        duration = 500
        interpolator = LinearInterpolator()
        setFloatValues(1F)
        addUpdateListener {
            val animatedValue = it.animatedValue as Float
            toolbar.alpha = animatedValue
            videoCenterControl.alpha = animatedValue
            videoBottomControl.alpha = animatedValue
            shadow.alpha = animatedValue
            controlsCenter.alpha = animatedValue
            centerButtonFrame.alpha = animatedValue
            videoSeekForward.alpha = animatedValue
            videoSeekPrev.alpha = animatedValue

            when (animatedValue) {
                0.0F -> {
                    gone(toolbar)
                    gone(videoCenterControl)
                    gone(videoBottomControl)
                    gone(shadow)
                    gone(controlsCenter)
                    gone(centerButtonFrame)
                    gone(videoSeekForward)
                    gone(videoSeekPrev)
                    videoBuffering.alpha = 1.0F
                }

                else -> {
                    // Visibility is restored only on the first nonzero frame after a full hide,
                    // detected by the center control being GONE, so later frames only change
                    // alpha.
                    if (videoCenterControl.visibility == View.GONE) {
                        visible(toolbar)
                        videoCenterControl.visibility = toolbar.visibility
                        visible(videoBottomControl)
                        visible(shadow)
                        visible(controlsCenter)
                        visible(centerButtonFrame)
                        visible(videoSeekForward)
                        visible(videoSeekPrev)
                        videoBuffering.alpha = 0.0F
                    }
                }
            }
        }
    }

    /**
     * Dispatches bottom-bar clicks by view id; ids other than quality and speed are ignored.
     */
    open val bottomControlClickListener: View.OnClickListener = View.OnClickListener {
        when (it.id) {
            R.id.quality -> presenter.onQualityClick()
            R.id.speed -> presenter.onSpeedClick()
        }
    }

    /**
     * Forwards center-bar events and adds the current playWhenReady, so the presenter knows
     * whether playback was running at the time of the seek.
     */
    private val playerControlCenterBarClickListener: PlayerControlCenterBarClickListener = object : PlayerControlCenterBarClickListener {

        override fun resetHideBarsTime() {
            presenter.resetHideBarsTime()
        }

        override fun onSeekTo(timeMs: Long, direction: ScreenArea, isSeekByOneTap: Boolean) {
            return presenter.onSeekTo(timeMs, direction, isSeekByOneTap, player.playWhenReady)
        }
    }

    /**
     * On each progress update it reports the position and whether loading is under way to the
     * presenter. It then clears the cannot-seek hint once playback is requested, and removes the
     * double-tap seek overlay when the last touch is old enough.
     */
    open val bottomControlProgressChangeListener: OnVideoProgressChange = object : OnVideoProgressChange {
        override fun onProgressChanged(progress: Long) {
            presenter.onProgressChanged(progress)
            // Loading is reported when the buffered position is not ahead of the playback
            // position.
            presenter.onLoadingChanged(player.bufferedPosition <= player.currentPosition)
            val currentTime = System.currentTimeMillis()
            if (player.playWhenReady and (seekCanNot?.visibility == View.VISIBLE) == true) {
                seekCanNot?.let { invisible(it) }
                invisible(shadow)
            }
            // Example: with the finger lifted at t=1000 ms and an update at 1350 ms, 350 > 300, so
            // the overlay and both shadows are hidden.
            if ((currentTime - lastTouchTime > DOUBLE_CLICK_DELAY_MS) and (controlsSh.visibility == View.VISIBLE)) {
                hideButtonPrev()
                hideShadowPrev()
                hideButtonForward()
                hideShadowForward()
                invisible(controlsSh)
            }
        }

        override fun seekTo(progress: Long) {
            presenter.onSeekTo(progress, playWhenReady = player.playWhenReady)
        }

        // While the user scrubs, the toolbar, center bar and shadow are hidden and the auto-hide
        // timer is reset.
        override fun onSeekInProcess() {
            invisible(toolbar)
            invisible(videoCenterControl)
            invisible(shadow)
            presenter.resetHideBarsTime()
        }

        // After scrubbing, the controls come back and the cannot-seek hint is cleared.
        override fun onSeekFinish() {
            visibleControls()
            visible(shadow)
            hideSeekCanNot()
        }
    }

    private val playerEventListener: Player.Listener = object : Player.Listener {
        // Reports play state, position and loading on every state change. onVideoEnd fires only
        // when a source is prepared, the position has reached the duration and the state is ENDED;
        // clearing prepared then stops repeats until the next timeline change.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            presenter.onPlayStateChanged(player.playWhenReady)
            presenter.onProgressChanged(player.currentPosition)
            presenter.onLoadingChanged(player.bufferedPosition <= player.currentPosition)
            if (prepared and (player.currentPosition >= player.duration) and (playbackState == Player.STATE_ENDED)) {
                presenter.onVideoEnd()
                prepared = false
            }
            videoCenterControl.setPlayPauseButton(player.playWhenReady)
        }

        // player.duration stays negative (C.TIME_UNSET) until the media duration is known, so
        // onVideoPrepared waits for the first timeline with a real duration.
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            super.onTimelineChanged(timeline, reason)
            if (!prepared and (player.duration >= 0)) {
                presenter.onVideoPrepared()
                prepared = true
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            presenter.onPlayError(error)
        }
    }

    /**
     * Consumes every event on the gesture layer, since it always returns true. ACTION_DOWN is
     * treated as a double tap when it comes within DOUBLE_CLICK_DELAY_MS of the previous
     * ACTION_UP. Example: an up at 10000 and a down at 10200 give 10200 > 10300, which is false,
     * so it is a double tap. Because initTouchTime starts at 0, the first tap is always a single
     * tap.
     */
    open var gestureTouchListener: View.OnTouchListener = View.OnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                currentTouchTime = System.currentTimeMillis()
                if (currentTouchTime > initTouchTime + DOUBLE_CLICK_DELAY_MS) {
                    presenter?.onVideoClick()
                } else {
                    hideControlsWithoutAnim()
                    // The x position is converted to dp because detectClickArea compares in dp.
                    val screenArea = detectClickArea(pxToDp(event.x.toInt()).toFloat())

                    when (screenArea) {
                        ScreenArea.LEFT -> {
                            videoCenterControl.seekPrevDoubleTap(ScreenArea.LEFT)
                        }
                        ScreenArea.RIGHT -> {
                            videoCenterControl.seekForwardDoubleTap(ScreenArea.RIGHT)
                        }
                        else -> {
                            // A double tap in the center only hides the controls.
                            Unit
                        }
                    }
                }

                // Recorded on every down, so each gesture measures its swipe from its own start
                // point and its own starting volume.
                initY = event.y
                audioManager?.let {
                    initVolume = it.getStreamVolume(AudioManager.STREAM_MUSIC)
                }
            }
            // Restarts the volume timer, so the bar hides 3000 ms after the finger lifts. Both
            // timestamps are recorded for double-tap detection and overlay hiding.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                volumeControlAnimation.setFloatValues(volumeControlAnimation.animatedValue as Float, 0F)
                volumeControlAnimation.start()
                initTouchTime = System.currentTimeMillis()
                lastTouchTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_MOVE -> {
                val yMovePoint: Float = event.y
                // Volume swipes count only when the touch started more than 80 dp below the top of
                // the view and has moved more than 20 dp vertically. The coefficient is positive
                // when swiping up. Because it is measured from the start point, each move sets an
                // absolute volume instead of adding to the last one.
                if ((initY > dpToPx(80F)) and (abs(initY - yMovePoint) > dpToPx(20F))) {
                    val coefficient: Float = (initY - yMovePoint) / volumeSwipeHeight
                    visible(videoVolumeControl)
                    audioManager?.let {
                        val maxVolume = it.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
                        // This local shadows the field and holds the starting volume as a fraction
                        // of the maximum.
                        val initVolume = (initVolume).toFloat() / maxVolume
                        val percent = (initVolume + coefficient)
                        val volume = percent * maxVolume
                        // For example, with a maximum of 15, a start of 0 and a factor of 0.5,
                        // the target is 7.5, set as 7.
                        // Values outside the range are passed on to AudioManager as they are.
                        it.setStreamVolume(AudioManager.STREAM_MUSIC, volume.toInt(), 0)
                        // The indicator is refreshed from the volume read back from AudioManager,
                        // not from the computed value.
                        val currentVolume = videoVolumeControl.getCurrentVolumePercentage(it)
                        videoVolumeControl.setupVolumeIndicator(currentVolume)
                        videoVolumeControl.setVolumeLevel(currentVolume)
                        videoVolumeControl.currentVolumeState = videoVolumeControl.getVolumeState(currentVolume)
                    }
                }
            }
        }
        true
    }

    /**
     * Seeks within the window saved by pause; progress is a position in milliseconds within that
     * window.
     */
    fun applySeekTo(progress: Long) {
        player.seekTo(resumeWindow, progress)
    }

    /**
     * Not cancelable, so only OK closes it, and OK also notifies the presenter. The saved
     * reference stays set, so later calls show nothing.
     */
    fun showUnableToPlayAlert() {
        if (dialogNetworkGone != null) return
        dialogNetworkGone = MaterialAlertDialogBuilder(context)
            .setMessage(R.string.learn_video_unble_play_err_alert_title)
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                presenter.onAlertDialogNetworkGone()
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }

    fun hideBuffering() {
        videoBottomControl.showBuffering(false)
    }

    fun showBuffering() {
        videoBottomControl.showBuffering(true)
    }

    open fun setToolbarTitle(title: String?) {
        toolbar.setTitle(title)
    }

    /**
     * Lists HD then SD, marking the current quality with IsSelectedComponent. Row clicks reach the
     * presenter through the adapter, so the presenter must implement OnComponentClickListener or
     * the cast throws. On show, the peek height is set to the content height so the whole list
     * opens without dragging.
     */
    fun showChooserQualityBottomSheet(currentQuality: Quality) {
        bottomSheetDialog = BottomSheetDialog(getRoot().context, R.style.BottomSheetDialogRoundGray)
        val adapter = QualityPlayerAdapter(presenter as OnComponentClickListener)
        val view = LayoutInflater.from(getRoot().context).inflate(R.layout.dialog_player_chooser, getRoot() as ViewGroup, false)
        view.findViewById<TextView>(R.id.title).text = context.resources.getText(R.string.common_quality_text)
        val recycler = view.findViewById<RecyclerView>(R.id.list)
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val hdQualityList: MutableList<ComponentData> = ArrayList()

        val hdQuality = ComponentData()
        hdQuality += TitleComponent(string(context, R.string.learn_video_hd))
        hdQuality += HdQualityComponent
        if (currentQuality == Quality.HD) {
            hdQuality += IsSelectedComponent
        }
        hdQualityList.add(hdQuality)

        val sdQuality = ComponentData()
        sdQuality += TitleComponent(string(context, R.string.learn_video_sd))
        sdQuality += SdQualityComponent
        if (currentQuality == Quality.SD) {
            sdQuality += IsSelectedComponent
        }
        hdQualityList.add(sdQuality)

        adapter.setItems(hdQualityList)
        bottomSheetDialog?.setContentView(view)
        // After setContentView, the inflated view's parent is the sheet container that carries the
        // BottomSheetBehavior.
        val parent = view.parent as View
        val bottomSheetBehavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(parent)
        bottomSheetDialog?.setOnShowListener {
            bottomSheetBehavior.peekHeight = view.height
        }
        bottomSheetDialog?.show()
    }

    /**
     * Lists seven speeds in ascending order, using the SPEED_* labels as titles, and marks the one
     * equal to currentSpeed.
     */
    fun showChooserSpeedBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(getRoot().context, R.style.BottomSheetDialogRoundGray)
        val adapter = SpeedPlayerAdapter(presenter as OnComponentClickListener)
        val view = LayoutInflater.from(getRoot().context).inflate(R.layout.dialog_player_chooser, getRoot() as ViewGroup, false)
        view.findViewById<TextView>(R.id.title).text = context.resources.getText(R.string.common_speed_text)
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val listDataType: MutableList<ComponentData> = ArrayList()

        val speedOne = ComponentData()
        speedOne += TitleComponent(SPEED_0_5_X)
        if (currentSpeed == SPEED_0_5_X) {
            speedOne += IsSelectedComponent
        }
        listDataType.add(speedOne)

        val speedTwo = ComponentData()
        speedTwo += TitleComponent(SPEED_0_75_X)
        if (currentSpeed == SPEED_0_75_X) {
            speedTwo += IsSelectedComponent
        }
        listDataType.add(speedTwo)

        val speedThree = ComponentData()
        speedThree += TitleComponent(SPEED_1_X)
        if (currentSpeed == SPEED_1_X) {
            speedThree += IsSelectedComponent
        }
        listDataType.add(speedThree)

        val speedFour = ComponentData()
        speedFour += TitleComponent(SPEED_1_25_X)
        if (currentSpeed == SPEED_1_25_X) {
            speedFour += IsSelectedComponent
        }
        listDataType.add(speedFour)

        val speedFive = ComponentData()
        speedFive += TitleComponent(SPEED_1_5_X)
        if (currentSpeed == SPEED_1_5_X) {
            speedFive += IsSelectedComponent
        }
        listDataType.add(speedFive)

        val speedSix = ComponentData()
        speedSix += TitleComponent(SPEED_1_75_X)
        if (currentSpeed == SPEED_1_75_X) {
            speedSix += IsSelectedComponent
        }
        listDataType.add(speedSix)

        val speedSeven = ComponentData()
        speedSeven += TitleComponent(SPEED_2_X)
        if (currentSpeed == SPEED_2_X) {
            speedSeven += IsSelectedComponent
        }
        listDataType.add(speedSeven)

        adapter.setItems(listDataType)
        bottomSheetDialog?.setContentView(view)
        val parent = view.parent as View
        val bottomSheetBehavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(parent)
        bottomSheetDialog?.setOnShowListener {
            bottomSheetBehavior.peekHeight = view.height
        }
        bottomSheetDialog?.show()
    }

    /**
     * Does nothing when no sheet has been built.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun hideBottomSheet() {
        bottomSheetDialog?.dismiss()
    }

    /**
     * Maps the row title to a playback speed and records the label. A missing or unknown title
     * plays at 1.0 and leaves currentSpeed and the speed text unchanged. Example: the title
     * "1,25×" sets the speed to 1.25F and shows "1,25×".
     */
    fun changeSpeed(componentData: ComponentData) {
        val speed = when ((componentData.data[TitleComponent::class.java] as? TitleComponent)?.title) {
            SPEED_0_5_X -> {
                currentSpeed = SPEED_0_5_X
                0.5F
            }
            SPEED_0_75_X -> {
                currentSpeed = SPEED_0_75_X
                0.75F
            }
            SPEED_1_X -> {
                currentSpeed = SPEED_1_X
                1.0F
            }
            SPEED_1_25_X -> {
                currentSpeed = SPEED_1_25_X
                1.25F
            }
            SPEED_1_5_X -> {
                currentSpeed = SPEED_1_5_X
                1.5F
            }
            SPEED_1_75_X -> {
                currentSpeed = SPEED_1_75_X
                1.75F
            }
            SPEED_2_X -> {
                currentSpeed = SPEED_2_X
                2.0F
            }
            else -> 1.0F
        }
        val playbackParameters = PlaybackParameters(speed)
        (componentData.data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
            setSpeedText(
                it
            )
        }
        player.playbackParameters = playbackParameters
        hideBottomSheet()
    }

    /**
     * Quality switching itself is left to the presenter; this only forwards the row and closes the
     * sheet.
     */
    fun changeQuality(componentData: ComponentData) {
        presenter.onQualityChanged(componentData)
        hideBottomSheet()
    }

    /**
     * The positive button switches to the other quality and the negative button keeps the current
     * one; both clear qualityDialog. Example: when current is HD, the positive button reports SD
     * to onQualityDialogAcceptClick.
     */
    fun showQualityDialog(currentQuality: Quality) {
        val sd = context.getString(R.string.learn_video_sd)
        val hd = context.getString(R.string.learn_video_hd)
        val isHD = currentQuality == Quality.HD
        val curQualityStr = if (isHD) hd else sd
        val anotherQualityStr = if (isHD) sd else hd
        val changedQuality = if (isHD) Quality.SD else Quality.HD

        qualityDialog = MaterialAlertDialogBuilder(context)
            .setCancelable(false)
            .setMessage(String.format(context.getString(R.string.common_videoplay_dif_quality_alert_text), curQualityStr, anotherQualityStr))
            .setPositiveButton(string(context, R.string.learn_player_quality_watch_button, anotherQualityStr)) { _, _ ->
                presenter.onQualityDialogAcceptClick(changedQuality)
                qualityDialog = null
            }
            .setNegativeButton(string(context, R.string.learn_player_quality_watch_button, curQualityStr)) { _, _ ->
                presenter.onQualityDialogCancelClick(currentQuality)
                qualityDialog = null
            }
            .show()
    }

    /**
     * Shows the cannot-seek hint over the shadow in place of the center bar. hideSeekCanNot, or
     * the progress listener once playback is requested, takes it away again.
     */
    @Suppress("DEPRECATION")
    fun showSeekCanNot() {
        seekCanNot?.let { visible(it) }
        visible(shadow)
        invisible(videoCenterControl)
    }

    @Suppress("DEPRECATION")
    fun hideSeekCanNot() {
        seekCanNot?.let { invisible(it) }
        invisible(shadow)
        visible(videoCenterControl)
    }

    /**
     * The player's duration in milliseconds; it is negative until the duration is known.
     */
    val duration
        get() = player.duration

    /**
     * Restores a saved speed label. Null or unknown labels play at 1.0 and leave currentSpeed as
     * it was, and only a non-null label updates the speed text.
     */
    fun setSpeed(saveSpeed: String?) {
        val playbackParameters = PlaybackParameters(when (saveSpeed) {
            SPEED_1_X -> {
                currentSpeed = SPEED_1_X
                1.0F
            }
            SPEED_2_X -> {
                currentSpeed = SPEED_2_X
                2.0F
            }
            SPEED_0_5_X -> {
                currentSpeed = SPEED_0_5_X
                0.5F
            }
            SPEED_1_5_X -> {
                currentSpeed = SPEED_1_5_X
                1.5F
            }
            SPEED_0_75_X -> {
                currentSpeed = SPEED_0_75_X
                0.75F
            }
            SPEED_1_25_X -> {
                currentSpeed = SPEED_1_25_X
                1.25F
            }
            SPEED_1_75_X -> {
                currentSpeed = SPEED_1_75_X
                1.75F
            }
            else -> 1.0F
        })
        player.playbackParameters = playbackParameters
        saveSpeed?.let { setSpeedText(it) }
    }

    /**
     * The speed labels use a decimal comma and the × sign. changeSpeed and setSpeed match titles
     * against them by exact string equality, so any other spelling falls back to 1.0.
     */
    companion object {
        const val DOUBLE_CLICK_DELAY_MS: Long = 300
        const val RESET_TIME = 3000L
        const val SPEED = "SPEED"
        const val QUALITY = "QUALITY"
        const val SEEK_MS = 5000L
        const val SPEED_1_X = "1×"
        const val SPEED_2_X = "2×"
        const val SPEED_0_5_X = "0,5×"
        const val SPEED_1_5_X = "1,5×"
        const val SPEED_0_75_X = "0,75×"
        const val SPEED_1_25_X = "1,25×"
        const val SPEED_1_75_X = "1,75×"
    }

    /**
     * Runs at construction; volumeStateChangeManager is a val with no initializer, so this block
     * is where it gets its single value.
     */
    init {
        volumeStateChangeManager = BaseApp.getApplication().assembly.getInstance(VolumeStateChangeManager::class.java)
    }
}
