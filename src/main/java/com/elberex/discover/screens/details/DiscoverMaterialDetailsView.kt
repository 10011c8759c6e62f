/*
 * Runs a material details screen around one ExoPlayer that is shown in two modes: an embedded
 * "frame" player above a description WebView, and a full-screen player. bindView wires both modes'
 * controls, touch handlers and player listeners to the same player, then leaves the screen in
 * frame mode. The isFullScreen flag decides which mode reacts to hardware volume keys, player
 * errors and progress fades, while toFullScreen and toFrame move the player between the two
 * StyledPlayerViews and toggle the window's fullscreen flag. User actions go to the presenter,
 * which calls back into the public methods here for source loading, play and pause, seeking, speed
 * and quality. bindView must run before the player is used, setSource before playback, and destroy
 * last, since it releases the player.
 */
package com.elberex.discover.screens.details

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.bind
import com.elberex.core.gone
import com.elberex.core.invisible
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HdQualityComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.SdQualityComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.screens.videoplayer.OnVideoProgressChange
import com.elberex.core.screens.videoplayer.PlayerControlBottomBarView
import com.elberex.core.screens.videoplayer.PlayerControlCenterBarView.PlayerControlCenterBarClickListener
import com.elberex.core.screens.videoplayer.PlayerControlCenterBarView
import com.elberex.core.screens.videoplayer.PlayerControlVolumeBarView
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.screens.videoplayer.exoPlayer.adapter.QualityPlayerAdapter
import com.elberex.core.screens.videoplayer.exoPlayer.adapter.SpeedPlayerAdapter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeListener
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeType
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeStateChangeManager
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.RewindInfinityView
import com.elberex.core.view.adapters.tags.ChipsAdapter
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.webview.FullScreenChromeClient
import com.elberex.discover.R
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.screens.details.frame_player.FramePlayerControlBottomBarView
import com.elberex.discover.screens.details.frame_player.FramePlayerControlCenterBarView
import com.elberex.discover.screens.details.frame_player.FramePlayerHelper
import com.elberex.discover.screens.details.full_screen_player.FullScreenPlayerHelper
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
import kotlin.math.abs

/**
 * Implements VolumeChangeListener so that hardware volume key events arrive in volumeChanged.
 * bindView registers the listener with frameVolumeStateChangeManager and destroy removes it.
 */
class DiscoverMaterialDetailsView : BaseDetailsView<DiscoverMaterialDetailsPresenter>(), VolumeChangeListener {

    /**
     * The presenter is passed in as the adapter's handler. updateDescription fills the adapter,
     * and only when it is given a non-null tag list, so a null list keeps the tags already shown.
     */
    private val frameTagsAdapter by lazy { ChipsAdapter(presenter) }

    /**
     * Looked up lazily from root instead of through bind. Despite its name, its click handler in
     * bindView switches to full-screen mode by setting isFullScreen and calling
     * presenter.toFullScreen.
     */
    private val frameMinimize by lazy { root.findViewById<ElberexImageComponentView>(R.id.frame_minimize) }

    /**
     * The full-screen counterpart. bindView makes it visible, and its click asks the presenter to
     * return to frame mode.
     */
    private val minimize by bind<ElberexImageComponentView>(R.id.minimize)
    /**
     * Each frame* view mirrors a full-screen view of the same base name. The seek-not-allowed
     * labels, the shadows and the *controls_sh groups are read and hidden by
     * bottomControlProgressChangeListener on every progress tick.
     */
    private val frameSeekCanNot by bind<TextView>(R.id.frame_seek_can_not)
    private val frameShadow by bind<LinearLayout>(R.id.frame_shadow)
    private val frameControlsSh by bind<ConstraintLayout>(R.id.frame_controls_sh)
    private val shadow by bind<LinearLayout>(R.id.shadow)
    private val seekCanNot by bind<TextView>(R.id.seek_can_not)
    private val controlsSh by bind<ConstraintLayout>(R.id.controls_sh)
    /**
     * Both center bars get the same player in bindView. Each bar's play/pause icon is refreshed
     * only by the player listener of its own mode.
     */
    private val frameVideoCenterControl by bind<FramePlayerControlCenterBarView>(R.id.frame_video_center_control)
    private val videoVolumeControl by bind<PlayerControlVolumeBarView>(R.id.video_volume_control)
    private val videoCenterControl by bind<PlayerControlCenterBarView>(R.id.video_center_control)
    /**
     * bindView gives both frame seek indicators the same triangle icon.
     */
    private val frameSeekForwardSh by bind<RewindInfinityView>(R.id.frame_seek_forward_sh)
    private val frameSeekPrevSh by bind<RewindInfinityView>(R.id.frame_seek_prev_sh)

    /**
     * bindView routes taps on likes, comments and the material image to the presenter. A tap on
     * likes also triggers haptics.
     */
    private val frameLikes by bind<AppCompatTextView>(R.id.frame_likes)
    private val frameMaterialImage by bind<ElberexImageView>(R.id.frame_material_image)
    private val frameComments by bind<AppCompatTextView>(R.id.frame_comments)


    private val frameVideoBottomControl by bind<FramePlayerControlBottomBarView>(R.id.frame_video_bottom_control)

    /**
     * These containers receive frameMainTouchListener and mainTouchListener. The listeners handle
     * taps, double taps and the full-screen volume swipe.
     */
    private val frameMainContainer by bind<FrameLayout>(R.id.frame_main_container)
    private val mainContainer by bind<FrameLayout>(R.id.main_container)
    private val videoBottomControl by bind<PlayerControlBottomBarView>(R.id.video_bottom_control)
    /**
     * After bindView, exactly one of these two views holds the player at a time. bindView,
     * toFullScreen and toFrame set one view to null before giving the other view the player.
     */
    private val frameVideoView by bind<StyledPlayerView>(R.id.frame_video_view)
    private val videoView by bind<StyledPlayerView>(R.id.video_view)
    /**
     * bindView and toFrame show the frame content and hide the full-screen content.
     */
    private val frameVideoContent by bind<View>(R.id.frame_video_content)
    private val fullVideoContent by bind<View>(R.id.full_video_content)
    private val frameVideoLayout by bind<ConstraintLayout>(R.id.frame_video_layout)
    /**
     * Made visible only while toFrame's slide-back animation runs and hidden again when it ends.
     */
    private val shadowTransition by bind<View>(R.id.shadow_transition)
    /**
     * Configured by initWebViewSettings at the end of bindView.
     */
    private val frameDescription by bind<WebView>(R.id.frame_description)


    /**
     * Center-bar handler for frame mode. A seek forwards the player's current playWhenReady, so
     * the presenter can keep the play or pause state across the seek.
     */
    private val framePlayerControlCenterBarClickListener =
            object : PlayerControlCenterBarClickListener {
                override fun onSeekTo(timeMs: Long, direction: ScreenArea, isSeekByOneTap: Boolean) {
                    presenter.onSeekTo(timeMs, direction, isSeekByOneTap, player.playWhenReady)
                }

                override fun resetHideBarsTime() {
                    presenter.resetHideBarsTime()
                }
            }


    /**
     * A single instance serves both bottom bars, so each progress tick handles the overlays of
     * both modes whatever isFullScreen is. Loading is reported when the buffered position lags
     * behind the current position, capped at the content duration. Example: buffered 12000,
     * position 15000, duration 60000 gives min(15000, 60000) = 15000, and 12000 < 15000 reports
     * loading. When the duration is unknown, ExoPlayer reports C.TIME_UNSET, a large negative
     * value, so the comparison is false and loading is not reported.
     */
    private val bottomControlProgressChangeListener = object : OnVideoProgressChange {
        override fun onProgressChanged(timeMs: Long) {
            presenter.onProgressChanged(timeMs)
            presenter.onLoadingChanged(player.bufferedPosition < player.currentPosition.coerceAtMost(player.contentDuration))
            val frameNow = System.currentTimeMillis()
            // While playing, the frame shadow is hidden as soon as the frame seek-not-allowed
            // label is showing.
            if (player.playWhenReady && frameSeekCanNot.visibility == View.VISIBLE) {
                invisible(frameShadow)
            }
            // Auto-hides the frame double-tap seek overlay 300 ms after the last finger lift.
            // frameLastTouchTime is set on ACTION_UP in frameMainTouchListener and starts at 0, so
            // an overlay that is already visible at the first tick is hidden immediately. The
            // arrows and shadows are hidden before their group.
            if (frameNow - frameLastTouchTime > 300 && frameControlsSh.visibility == View.VISIBLE) {
                frameHideButtonPrev()
                frameHideShadowPrev()
                frameHideButtonForward()
                frameHideShadowForward()
                invisible(frameControlsSh)
            }
            val now = System.currentTimeMillis()
            // Same rule for full-screen mode, using the full-screen label and shadow.
            if (player.playWhenReady && seekCanNot.visibility == View.VISIBLE) {
                invisible(shadow)
            }
            // Full-screen version of the 300 ms auto-hide, timed from lastTouchTime, which
            // mainTouchListener sets on ACTION_UP.
            if (now - lastTouchTime > 300 && controlsSh.visibility == View.VISIBLE) {
                hideButtonPrev()
                hideShadowPrev()
                hideButtonForward()
                hideShadowForward()
                invisible(controlsSh)
            }

        }

        // Called when the user scrubs the bottom bar. It forwards the target time with the current
        // play state.
        override fun seekTo(timeMs: Long) {
            presenter.onSeekTo(timeMs, playWhenReady = player.playWhenReady)
        }

        // While the user drags the seek bar, the center controls and shadows of both modes and the
        // full-screen toolbar are hidden, and the presenter's hide-bars timer is reset.
        // frameToolbar is left unchanged.
        override fun onSeekInProcess() {
            invisible(frameVideoCenterControl)
            invisible(frameShadow)

            presenter.resetHideBarsTime()
            invisible(toolbar)
            invisible(videoCenterControl)
            invisible(shadow)

        }
        // Brings back the controls and shadows that onSeekInProcess hid, in both modes.
        override fun onSeekFinish() {
            frameVisibleControls()
            visible(frameShadow)
            visibleControls()
            visible(shadow)
        }
    }

    /**
     * bindView inflates the screen menu into this toolbar through inflateMenu and routes its
     * navigation click to presenter.back.
     */
    private val frameToolbar by bind<ElberexToolbar>(R.id.frame_toolbar)


    /**
     * Taken from the application's assembly when the view is constructed. It is used for the likes
     * tap and the favorite menu item.
     */
    private val hapticsService: HapticsService = BaseApp.application.assembly.getInstance(HapticsService::class.java)

    /**
     * Dispatches by the id of the clicked child. Quality and speed both go to the presenter, which
     * picks the dialog to show, and any other id is ignored.
     */
    private val frameBottomControlClickListener = View.OnClickListener {
        when (it.id) {
            R.id.frame_quality -> {
                presenter.onQualityClick()
            }
            R.id.frame_speed -> {
                presenter.onSpeedClick()
            }
        }
    }

    /**
     * Same dispatch for the full-screen bottom bar, whose button ids come from the core module's
     * resources.
     */
    private val bottomControlClickListener = View.OnClickListener {
        when (it.id) {
            com.elberex.core.R.id.quality -> {
                presenter.onQualityClick()
            }
            com.elberex.core.R.id.speed -> {
                presenter.onSpeedClick()
            }
        }
    }

    /**
     * Full-screen top bar, looked up lazily by its core id. bindView inflates menu_details_player
     * into it and shares onMenuItemSelected with frameToolbar.
     */
    val toolbar by lazy { root.findViewById<ElberexToolbar>(com.elberex.core.R.id.video_top_bar) }

    /**
     * Full-screen twin of framePlayerControlCenterBarClickListener, attached to
     * videoCenterControl.
     */
    private val playerControlCenterBarClickListener =
            object : PlayerControlCenterBarClickListener {
                override fun onSeekTo(timeMs: Long, direction: ScreenArea, isSeekByOneTap: Boolean) {
                    presenter.onSeekTo(timeMs, direction, isSeekByOneTap, player.playWhenReady)
                }

                override fun resetHideBarsTime() {
                    presenter.resetHideBarsTime()
                }
            }

    private lateinit var favoriteMenuItem: MenuItem
    /**
     * Built on first use from root and the activity. Every frame* show, hide, quality and speed
     * method below forwards to it.
     */
    private val framePlayerHelper by lazy {
        FramePlayerHelper(root, activity)
    }
    /**
     * Built on first use. The full-screen show, hide, quality, speed and title methods forward to
     * it.
     */
    private val fullScreenPlayerHelper by lazy {
        FullScreenPlayerHelper(root, activity)
    }
    /**
     * Created on first access, which happens in bindView. DefaultLoadControl takes minBufferMs and
     * maxBufferMs of 50000 each, so the player keeps about 50 s buffered. Playback starts after
     * 2500 ms are buffered and resumes after a stall once 5000 ms are buffered. destroy releases
     * the player.
     */
    val player by lazy {
        ExoPlayer.Builder(context)
                .setTrackSelector(DefaultTrackSelector(context))
                .setLoadControl(
                        DefaultLoadControl.Builder()
                                .setBufferDurationsMs(
                                        50000,
                                        50000,
                                        2500,
                                        5000
                                )
                                .build()
                )
                .build()
    }

    /**
     * Label of the active speed, one of the seven strings offered by the speed sheet. Rows are
     * matched by exact string equality, and the label is re-shown on both speed buttons whenever
     * the mode switches.
     */
    private var currentSpeed = "1×"
    /**
     * Holds the open chooser sheet. It is replaced each time a chooser opens and cleared by
     * hideBottomSheet.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Set while the quality switch dialog is open and cleared by either of its buttons.
     */
    private var qualityDialog: AlertDialog? = null
    /**
     * Window index recorded by pause and used by applySeekTo. It stays 0 until pause runs.
     */
    private var resumeWindow = 0
    /**
     * Shared by both player listeners. It turns true on the first timeline change with a known
     * duration and false on playback end or a new setSource. This keeps onVideoPrepared and
     * onVideoEnd to once per source, even though two listeners observe the same player.
     */
    private var prepared = false
    /**
     * Selects the active mode. It becomes true on a frameMinimize click and in toFullScreen, and
     * false in bindView and toFrame.
     */
    private var isFullScreen = false

    private val frameVolumeStateChangeManager: VolumeStateChangeManager = BaseApp.application.assembly.getInstance(VolumeStateChangeManager::class.java)
    /**
     * Both audio managers stay null until bindView fetches the audio service, so the volume
     * handlers skip their work before that.
     */
    var audioManager: AudioManager? = null
    private var frameAudioManager: AudioManager? = null
    /**
     * initY and initVolume record where and at which music volume a full-screen touch began. The
     * ACTION_MOVE branch measures the volume swipe against them.
     */
    var initY = 0f
    var initVolume = 0
    private var frameInitY = 0f
    private var frameInitVolume = 0

    /**
     * No update listener is attached, so this works as a 3000 ms timer whose end hides
     * videoVolumeControl. Each volume change restarts it from the current animated value to 0,
     * which moves the hide 3 s after the latest change.
     */
    val volumeControlAnimation = ValueAnimator().apply {
        duration = 3000
        setFloatValues(0f)
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                gone(videoVolumeControl)
            }
        })
    }

    /**
     * Time of the latest full-screen ACTION_DOWN. It is compared against initTouchTime to detect
     * double taps.
     */
    var currentTouchTime: Long = 0
    private var frameCurrentTouchTime: Long = 0
    /**
     * Stays non-null once the full-screen unable-to-play alert has been shown.
     * showUnableToPlayAlert returns early while it is set. frameDialogNetworkGone plays the same
     * role for frame mode.
     */
    private var dialogNetworkGone: AlertDialog? = null
    private var frameDialogNetworkGone: AlertDialog? = null

    /**
     * Both this listener and framePlayerEventListener are attached to the same player. They share
     * the prepared flag, and onPlayError is reported only by the listener of the current mode.
     */
    private val playerEventListener = object : Player.Listener {

        // Both listeners react to the same player, so the presenter receives each state and
        // progress update twice. Whichever listener first sees STATE_ENDED with the position at or
        // past the duration reports onVideoEnd and clears prepared, so the other listener skips
        // it. Example: prepared true, position 60000, duration 60000, ended calls onVideoEnd once.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            presenter.onPlayStateChanged(player.playWhenReady)
            presenter.onProgressChanged(player.currentPosition)
            presenter.onLoadingChanged(player.bufferedPosition < player.currentPosition.coerceAtMost(player.contentDuration))
            if (prepared && player.currentPosition >= player.duration && playbackState == ExoPlayer.STATE_ENDED) {
                presenter.onVideoEnd()
                prepared = false
            }

            videoCenterControl.setPlayPauseButton(player.playWhenReady)
        }

        // ExoPlayer reports C.TIME_UNSET, which is negative, until the duration is known. The
        // first timeline change with a non-negative duration therefore marks the source prepared.
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            if (!prepared && player.duration >= 0) {
                presenter.onVideoPrepared()
                prepared = true
            }

        }

        // Reported only in full-screen mode, so one error is not passed on twice.
        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            if (isFullScreen) presenter.onPlayError(error)
        }
    }

    private val framePlayerEventListener = object : Player.Listener {

        // Same handling as the full-screen listener, except that it updates the play/pause icon of
        // the frame center bar.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            presenter.onPlayStateChanged(player.playWhenReady)
            presenter.onProgressChanged(player.currentPosition)
            presenter.onLoadingChanged(player.bufferedPosition < player.currentPosition.coerceAtMost(player.contentDuration))
            if (prepared && player.currentPosition >= player.duration && playbackState == ExoPlayer.STATE_ENDED) {
                presenter.onVideoEnd()
                prepared = false
            }

            frameVideoCenterControl.setPlayPauseButton(player.playWhenReady)
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            if (!prepared && player.duration >= 0) {
                presenter.onVideoPrepared()
                prepared = true
            }
        }

        // Reports the error only in frame mode, the mirror image of the full-screen listener.
        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            if (!isFullScreen) presenter.onPlayError(error)
        }

    }

    /**
     * Turns on JavaScript and DOM storage for the description page. It pins text zoom at 100 so
     * the system font scale does not resize the page, and turns off all zoom controls. The chrome
     * client gets root and the WebView so it can handle full-screen content from the page.
     */
    private fun initWebViewSettings(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.textZoom = 100
        webView.settings.builtInZoomControls = false
        webView.settings.displayZoomControls = false
        webView.settings.setSupportZoom(false)
        webView.webChromeClient = FullScreenChromeClient(root as ViewGroup, webView as ViewGroup)
    }

    /**
     * lastTouchTime feeds the 300 ms auto-hide in the progress listener. initTouchTime is the time
     * of the last finger lift, which double-tap detection compares against.
     */
    var lastTouchTime: Long = 0
    var initTouchTime: Long = 0

    /**
     * A down event more than 300 ms after the previous lift counts as a single tap and toggles
     * controls through the presenter. A closer one counts as a double tap, which hides the
     * controls and seeks by screen side. Example: lift at 1000, down at 1200, and 1200 > 1300 is
     * false, so it is a double tap; a down at 1400 would be a single tap. The first tap of a
     * double tap already went through onVideoClick. Returning true consumes every event, so move
     * and up events keep arriving.
     */
    var mainTouchListener = View.OnTouchListener { _, motionEvent ->
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                currentTouchTime = System.currentTimeMillis()
                if (currentTouchTime > initTouchTime + 300) {
                    presenter?.onVideoClick()
                } else {
                    //doubleTap - hide buttons
                    hideControlsWithoutAnim()
                    // The x position is converted to dp before it is classified. Taps outside the
                    // left and right areas seek nothing.
                    when (detectClickArea(pxToDp(motionEvent.x.toInt()))) {
                        ScreenArea.LEFT -> {
                            videoCenterControl.seekPrevDoubleTap(ScreenArea.LEFT)
                        }
                        ScreenArea.RIGHT -> videoCenterControl.seekForwardDoubleTap(ScreenArea.RIGHT)
                        else -> {
                        }
                    }
                }
                // Saves the starting point and volume for any swipe that follows.
                initY = motionEvent.y
                audioManager?.let {
                    initVolume = it.getStreamVolume(AudioManager.STREAM_MUSIC)
                }
            }

            // Restarts the 3 s hide of the volume bar and records the lift time for double-tap
            // detection and the controls auto-hide.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                volumeControlAnimation.apply {
                    val current: Float = animatedValue as Float
                    setFloatValues(current, 0f)
                    start()
                }
                initTouchTime = System.currentTimeMillis()
                lastTouchTime = System.currentTimeMillis()
            }

            // A swipe adjusts volume only if the touch began more than 80 dp below the top edge
            // and has moved more than 20 dp vertically. The 20 dp threshold is not subtracted from
            // the movement. Upward movement is positive, and half the root height counts as the
            // full volume range. Example: root height 2000 px and a drag 500 px upward gives 500 /
            // 1000 = 0.5.
            MotionEvent.ACTION_MOVE -> {
                val y = motionEvent.y
                if (initY > dpToPx(80f) && abs(initY - y) > dpToPx(20f)) {
                    val swipeShare = (initY - y) / getVolumeSwipeHeight()
                    visible(videoVolumeControl)
                    audioManager?.let { audioManager ->
                        val streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                        // Example: max 15, start 6, a share of 0.5 gives (0.4 + 0.5) × 15 = 13.5,
                        // set as 13. A drag with no movement keeps the volume at 6.
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                ((initVolume.toFloat() / streamMaxVolume + swipeShare) * streamMaxVolume).toInt(),
                                0
                        )
                        // Current volume as a percentage
                        val volumePercent = videoVolumeControl.getCurrentVolumePercentage(audioManager)

                        // Update the volume indicator with the percentage
                        videoVolumeControl.setupVolumeIndicator(volumePercent)
                        // The indicator, level and state are all derived from the volume the
                        // system reports after the change, not from the value requested.
                        videoVolumeControl.setVolumeLevel(volumePercent)

                        videoVolumeControl.currentVolumeState = videoVolumeControl.getVolumeState(volumePercent)
                    }
                }
            }
        }
        true
    }

    /**
     * Frame-mode tap handling with the same 300 ms single and double tap rules. It has no
     * ACTION_MOVE branch, so there is no volume swipe in frame mode.
     */
    var frameMainTouchListener = View.OnTouchListener { _, motionEvent ->
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                frameCurrentTouchTime = System.currentTimeMillis()
                if (frameCurrentTouchTime > frameInitTouchTime + 300) {
                    presenter?.onVideoClick()
                } else {
                    //doubleTap - hide buttons
                    frameHideControlsWithoutAnim()
                    when (frameDetectClickArea(pxToDp(motionEvent.x.toInt()))) {
                        ScreenArea.LEFT -> {
                            frameVideoCenterControl.seekPrevDoubleTap(ScreenArea.LEFT)
                        }
                        ScreenArea.RIGHT -> frameVideoCenterControl.seekForwardDoubleTap(ScreenArea.RIGHT)
                        else -> {
                        }
                    }
                }
                frameInitY = motionEvent.y
                frameAudioManager?.let {
                    frameInitVolume = it.getStreamVolume(AudioManager.STREAM_MUSIC)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                frameInitTouchTime = System.currentTimeMillis()
                frameLastTouchTime = System.currentTimeMillis()
            }

        }
        true
    }

    /**
     * Read inside frameMainTouchListener when an event arrives, so declaring these after the
     * listener has no effect. frameInitTouchTime drives double-tap detection, and
     * frameLastTouchTime drives the frame controls auto-hide.
     */
    private var frameInitTouchTime: Long = 0
    var frameLastTouchTime: Long = 0

    /**
     * bindView inflates this menu into frameToolbar through inflateMenu.
     */
    override fun getMenuResourceId(): Int = R.menu.menu_discover_details

    override fun prepareMenu(menu: Menu) {

    }

    /**
     * In full-screen mode a volume key changes the music stream, refreshes the volume bar from the
     * resulting level and restarts its 3 s hide. In frame mode only the stream changes and no
     * indicator is shown. Other change types are ignored.
     */
    override fun volumeChanged(type: VolumeChangeType) {
        if (isFullScreen) {
            when (type) {
                VolumeChangeType.VOLUME_UP -> {
                    visible(videoVolumeControl)
                    audioManager?.let { audioManager ->
                        audioManager.adjustStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_RAISE, Int.MIN_VALUE
                        )
                        val volumePercent = videoVolumeControl.getCurrentVolumePercentage(audioManager)
                        videoVolumeControl.setupVolumeIndicator(volumePercent)
                        videoVolumeControl.setVolumeLevel(volumePercent)
                        videoVolumeControl.currentVolumeState = videoVolumeControl.getVolumeState(volumePercent)
                    }
                    volumeControlAnimation.apply {
                        val current: Float = animatedValue as Float
                        setFloatValues(current, 0f)
                        start()
                    }
                }
                VolumeChangeType.VOLUME_DOWN -> {
                    visible(videoVolumeControl)
                    audioManager?.let { audioManager ->
                        audioManager.adjustStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_LOWER, Int.MIN_VALUE
                        )
                        val volumePercent = videoVolumeControl.getCurrentVolumePercentage(audioManager)
                        videoVolumeControl.setupVolumeIndicator(volumePercent)
                        videoVolumeControl.setVolumeLevel(volumePercent)
                        videoVolumeControl.currentVolumeState = videoVolumeControl.getVolumeState(volumePercent)
                    }

                    volumeControlAnimation.apply {
                        val current: Float = animatedValue as Float
                        setFloatValues(current, 0f)
                        start()
                    }
                }
                else -> {
                }
            }
        } else {
            when (type) {
                VolumeChangeType.VOLUME_UP -> {
                    frameAudioManager?.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE, Int.MIN_VALUE
                    )
                }
                VolumeChangeType.VOLUME_DOWN -> {
                    frameAudioManager?.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, Int.MIN_VALUE
                    )
                }
                else -> {
                }
            }
        }
    }

    /**
     * Wires frame mode first, then full-screen mode, and finally forces frame mode: isFullScreen
     * false, videoView detached, frameVideoView given the player. The first access to player here
     * creates it, and both player listeners are attached to it. playWhenReady is set several times
     * here, but setSource later sets it to false again.
     */
    override fun bindView(view: View) {
        frameMinimize.setOnClickListener {
            isFullScreen = true
            presenter.toFullScreen()
        }
        frameSeekForwardSh.icon = R.drawable.ic_play_triangle_frame
        frameSeekPrevSh.icon = R.drawable.ic_play_triangle_frame
        frameToolbar.setOnMenuItemClickListener(this::onMenuItemSelected)
        frameLikes.setOnClickListener {
            hapticsService.trigger(frameLikes)
            presenter.onLikeClick()
        }
        frameComments.setOnClickListener {
            presenter.onCommentsClick()
        }
        frameMaterialImage.setOnClickListener {
            presenter.onMaterialImageClick()
        }
        inflateMenu(menuResourceId)
        // Starts volume key delivery to volumeChanged; destroy stops it.
        frameVolumeStateChangeManager.addListener(this)
        frameAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        frameVideoBottomControl.setPlayer(player)
        frameVideoBottomControl.setOnClickListener(frameBottomControlClickListener)
        frameVideoBottomControl.setOnProgressChangeListener(bottomControlProgressChangeListener)
        frameVideoCenterControl.apply {
            setPlayerControlCenterBarHandler(framePlayerControlCenterBarClickListener)
            setPlayer(this@DiscoverMaterialDetailsView.player)
        }
        player.addListener(framePlayerEventListener)
        player.playWhenReady = true
        frameMainContainer.setOnTouchListener(frameMainTouchListener);
        frameToolbar.setNavigationOnClickListener {
            presenter.back()
        }
        frameToolbar.setOnMenuItemClickListener(this::onMenuItemSelected)

        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        videoView.player = player
        videoBottomControl.setPlayer(player)
        videoBottomControl.setOnClickListener(bottomControlClickListener)

        videoBottomControl.setOnProgressChangeListener(bottomControlProgressChangeListener)



        videoCenterControl.apply {
            setPlayerControlCenterBarHandler(playerControlCenterBarClickListener)
            setPlayer(this@DiscoverMaterialDetailsView.player)
        }

        player.addListener(playerEventListener)

        player.playWhenReady = true

        mainContainer.setOnTouchListener(mainTouchListener)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
        toolbar.inflateMenu(R.menu.menu_details_player)
        toolbar.setOnMenuItemClickListener(this::onMenuItemSelected)
        visible(minimize)
        minimize.setOnClickListener {
            presenter.toFrame()

        }
        // Every full-screen part is wired above, but the screen opens in frame mode.
        isFullScreen = false
        frameShowControlsWithoutAnim()

        videoView.player = null
        frameVideoView.player = player

        setSpeedText(currentSpeed)
        frameSetSpeedText(currentSpeed)

        // Makes sure the window is not left fullscreen when the screen opens in frame mode.
        activity.window.clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        player.playWhenReady = true
        visible(frameVideoContent)
        gone(fullVideoContent)
        initWebViewSettings(frameDescription)
    }

    private fun inflateMenu(resId: Int) {
        frameToolbar.inflateMenu(resId)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_material_details
    }

    /**
     * Shared by both toolbars. It returns true for every item, including ids it does not handle.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when {
            menuItem.itemId == R.id.favorite -> {
                hapticsService.trigger(root)
                presenter.onFavoriteClick()
            }
            menuItem.itemId == R.id.tags -> {
                presenter.onTagsClick()
            }
            menuItem.itemId == R.id.share -> {
                presenter.onShareClick()
            }
        }
        return true
    }

    /**
     * The frame icon is tinted with the active favorite color, while the full-screen icon is set
     * without tinting.
     */
    fun setFavoriteIconActive() {
        frameToolbar.menu?.findItem(R.id.favorite)?.setIcon(tint(R.drawable.ic_bookmark_active, R.color.favoriteActive))

        toolbar.menu.findItem(R.id.favorite)?.setIcon(R.drawable.ic_bookmark_active)

    }

    /**
     * Restores the default bookmark icons, tinted for the frame toolbar and in the light variant
     * for the full-screen toolbar.
     */
    fun showFavoriteIconDefault() {
        frameToolbar.menu?.findItem(R.id.favorite)?.setIcon(tint(R.drawable.ic_bookmark, R.color.navBarElement))

        toolbar.menu?.findItem(R.id.favorite)?.setIcon(R.drawable.ic_bookmark_light)

    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root).show()
    }

    /**
     * A null name leaves the current title in place.
     */
    fun frameSetToolbarTitle(name: String?) {
        if (name != null) {
            frameToolbar.title = name
        }
    }

    /**
     * Description and tags come first, then likes, views and comments. Everything except the tag
     * list is rendered through framePlayerHelper.
     */
    fun setMaterialInfo(material: DiscoverBean, tags: List<ComponentData>?, isVideo: Boolean) {
        updateDescription(material, tags, isVideo)
        updateLikes(material)
        updateViews(material)
        updateComment(material)
    }

    /**
     * Shows the connection error message anchored to root for the long duration.
     */
    fun showErrorNetworkToast() {
        Notifier.notify(
                root,
                R.string.common_internet_connect_error_alert_text,
                Notifier.Length.LONG
        )
    }

    /**
     * isIframeVideo is handed to the helper, which chooses how the description is shown.
     */
    private fun updateDescription(
            bean: DiscoverBean,
            tags: List<ComponentData>?,
            isIframeVideo: Boolean
    ) {
        if (tags != null) {
            frameTagsAdapter.set(tags)
        }

        framePlayerHelper.updateDescription(bean, isIframeVideo)
    }

    private fun updateComment(bean: DiscoverBean) {
        framePlayerHelper.updateComment(bean)
    }

    /**
     * Called on a double tap in frame mode, just before the seek arrows appear.
     */
    private fun frameHideControlsWithoutAnim() {
        framePlayerHelper.frameHideControlsWithoutAnim()
    }

    private fun frameShowControlsWithoutAnim() {
        framePlayerHelper.frameShowControlsWithoutAnim()
    }

    fun frameVisibleControls() {
        framePlayerHelper.frameVisibleControls()
    }

    private fun updateViews(bean: DiscoverBean) {
        framePlayerHelper.updateViews(bean)
    }

    fun updateLikes(bean: DiscoverBean) {
        framePlayerHelper.updateLikes(bean)
    }


    /**
     * The shadow and button forwarders below are called by the progress listener's auto-hide and
     * by the presenter to drive the frame-mode seek overlays.
     */
    fun frameShowShadowForward() {
        framePlayerHelper.frameShowShadowForward()
    }

    fun frameHideShadowForward() {
        framePlayerHelper.frameHideShadowForward()
    }

    fun frameShowShadowPrev() {
        framePlayerHelper.frameShowShadowPrev()
    }

    fun frameHideShadowPrev() {
        framePlayerHelper.frameHideShadowPrev()
    }

    fun frameShowButtonPrev() {
        framePlayerHelper.frameShowButtonPrev()
    }

    fun frameShowButtonForward() {
        framePlayerHelper.frameShowButtonForward()
    }

    fun frameHideButtonPrev() {
        framePlayerHelper.frameHideButtonPrev()
    }

    fun frameHideButtonForward() {
        framePlayerHelper.frameHideButtonForward()
    }

    /**
     * Clears the flag that toFullScreen adds, so the window does not stay fullscreen after this
     * screen is hidden.
     */
    override fun hided() {
        super.hided()
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Only the center bar of the active mode fades; fadeOutProgress uses the same rule.
     */
    override fun fadeInProgress() {
        if (isFullScreen) {
            videoCenterControl.fadeInProgress()
        } else {
            frameVideoCenterControl.fadeInProgress()
        }
    }

    override fun fadeOutProgress() {
        if (isFullScreen) {
            videoCenterControl.fadeOutProgress()
        } else {
            frameVideoCenterControl.fadeOutProgress()
        }
    }

    /**
     * Unregisters from volume events before releasing the player. No player method may be called
     * after this.
     */
    override fun destroy() {
        super.destroy()
        frameVolumeStateChangeManager.removeListener(this)
        player.release()
    }


    /**
     * x is in dp, as passed in by frameMainTouchListener.
     */
    fun frameDetectClickArea(x: Float): ScreenArea {
        return framePlayerHelper.frameDetectClickArea(x)
    }

    /**
     * Animates from the current animated value to 0. A hide that interrupts a show therefore
     * continues from where it is, for example from 0.6 down to 0, instead of jumping.
     * frameShowControls does the same toward 1.
     */
    fun frameHideControls() {
        framePlayerHelper.apply {
            frameControlAnimation.apply {
                val current: Float = animatedValue as Float
                setFloatValues(current, 0f)
                start()
            }
        }
    }

    fun frameShowControls() {
        framePlayerHelper.apply {
            frameControlAnimation.apply {
                val current: Float = animatedValue as Float
                setFloatValues(current, 1f)
                start()
            }
        }
    }

    fun frameSetSd() {
        framePlayerHelper.frameSetSd()
    }

    fun frameSetHd() {
        framePlayerHelper.frameSetHd()
    }

    fun frameSetSpeedText(speed: String) {
        framePlayerHelper.frameSetSpeedText(speed)
    }

    fun frameShowQualityToggle() {
        framePlayerHelper.frameShowQualityToggle()
    }

    fun frameHideQualityToggle() {
        framePlayerHelper.frameHideQualityToggle()
    }

    /**
     * The alert cannot be cancelled, so OK is the only way out; it notifies the presenter and
     * dismisses. frameDialogNetworkGone stays set, so later calls return at the guard.
     */
    fun frameShowUnableToPlayAlert() {
        if (frameDialogNetworkGone != null) return
        frameDialogNetworkGone = MaterialAlertDialogBuilder(context)
                .setMessage(R.string.learn_video_unble_play_err_alert_title)
                .setPositiveButton(android.R.string.ok) { it, _ ->
                    presenter.onAlertDialogNetworkGone()
                    it.dismiss()
                }
                .setCancelable(false)
                .show()
    }

    fun frameHideBuffering() {
        framePlayerHelper.frameHideBuffering()
    }

    fun frameShowBuffering() {
        framePlayerHelper.frameShowBuffering()
    }

    /**
     * Builds an HD row and then an SD row, marking the row that matches currentQuality as
     * selected. The adapter reports the pick to the presenter. setContentView puts the view inside
     * the sheet's container, whose behavior is read through view.parent; peekHeight is set to the
     * content height on show, so the sheet opens fully.
     */
    fun showChooserQualityBottomSheet(currentQuality: Quality) {
        val context = root.context
        bottomSheetDialog = BottomSheetDialog(
                root.context,
                R.style.BottomSheetDialogRoundGray
        )

        val adapter = QualityPlayerAdapter(
                presenter
        )

        val view =
                LayoutInflater.from(root.context).inflate(R.layout.dialog_player_chooser, root as ViewGroup, false)
        view.findViewById<TextView>(R.id.title).apply {
            text = context.resources.getText(R.string.common_quality_text)
        }
        view.findViewById<RecyclerView>(R.id.list).apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        val items = ArrayList<ComponentData>()

        ComponentData().apply {
            +TitleComponent(context.string(R.string.learn_video_hd))
            +HdQualityComponent
            if (currentQuality == Quality.HD) {
                +IsSelectedComponent
            }
            items.add(this)
        }

        ComponentData().apply {
            +TitleComponent(context.string(R.string.learn_video_sd))
            +SdQualityComponent
            if (currentQuality == Quality.SD) {
                +IsSelectedComponent
            }
            items.add(this)
        }

        adapter.setItems(items)
        bottomSheetDialog?.setContentView(view)

        val bottomSheetBehavior: BottomSheetBehavior<View> =
                BottomSheetBehavior.from(view.parent as View)
        bottomSheetDialog?.setOnShowListener {
            bottomSheetBehavior.peekHeight = view.height
        }
        bottomSheetDialog?.show()
    }

    /**
     * Maps the picked row's title to a speed. Example: "1,25×" sets 1.25f and stores that label. A
     * title outside the seven cases applies 1.0 and leaves currentSpeed unchanged. Only the frame
     * speed label is updated here; the other label catches up on the next mode switch.
     */
    fun frameChangeSpeed(item: ComponentData) {
        var speedVal = 1.0f
        when ((item.data[TitleComponent::class.java] as? TitleComponent)?.title) {
            "0,5×" -> {
                speedVal = 0.5f
                currentSpeed = "0,5×"
            }
            "0,75×" -> {
                speedVal = 0.75f
                currentSpeed = "0,75×"
            }
            "1×" -> {
                speedVal = 1f
                currentSpeed = "1×"
            }
            "1,25×" -> {
                speedVal = 1.25f
                currentSpeed = "1,25×"
            }
            "1,5×" -> {
                speedVal = 1.5f
                currentSpeed = "1,5×"
            }
            "1,75×" -> {
                speedVal = 1.75f
                currentSpeed = "1,75×"
            }
            "2×" -> {
                speedVal = 2f
                currentSpeed = "2×"
            }
        }
        val param = PlaybackParameters(speedVal)

        (item.data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
            frameSetSpeedText(it)
        }
        player.playbackParameters = param
        hideBottomSheet()
    }

    /**
     * The presenter applies the quality; the sheet is closed either way.
     */
    fun frameChangeQuality(item: ComponentData) {
        presenter.onQualityChanged(item)
        hideBottomSheet()
    }

    /**
     * Returns C.TIME_UNSET until the player knows the duration.
     */
    fun getDuration(): Long {
        return player.duration
    }

    /**
     * The player is detached from the frame view before the full-screen view gets it, so only one
     * view holds it. The frame layout slides down by half the height difference, which centers the
     * video in the content area. Example: content 1000 px and video 400 px gives 500 - 200 = 300
     * px. The values are integer pixel heights.
     */
    fun toFullScreen() {
        isFullScreen = true
        showControlsWithoutAnim()

        frameVideoView.player = null

        videoView.player = player

        setSpeedText(currentSpeed)
        frameSetSpeedText(currentSpeed)

        activity.window.addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        fullScreenPlayerHelper.animationAppearance.start()
        frameVideoLayout.animate()
                .translationY((frameVideoContent.height / 2 - frameVideoView.height / 2).toFloat())
                .setDuration(ANIM_DURATION_TO_FROM_FRAME)
                .setListener(null)
                .start()
    }

    /**
     * Mirrors toFullScreen and slides the layout back to 0. The frame content is shown and the
     * full-screen content hidden right away, without waiting for the animation. shadowTransition
     * covers the slide only while it runs.
     */
    fun toFrame() {
        isFullScreen = false
        frameShowControlsWithoutAnim()

        videoView.player = null

        frameVideoView.player = player

        setSpeedText(currentSpeed)
        frameSetSpeedText(currentSpeed)

        activity.window.clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        frameVideoLayout.animate().translationY(0f).setDuration(
                ANIM_DURATION_TO_FROM_FRAME
        )
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        visible(shadowTransition)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        gone(shadowTransition)
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}

                })
                .start()
        visible(frameVideoContent)
        gone(fullVideoContent)
    }

    fun visibleControls() {
        fullScreenPlayerHelper.visibleControls()
    }

    fun showShadowForward() {
        fullScreenPlayerHelper.showShadowForward()
    }

    fun hideShadowForward() {
        fullScreenPlayerHelper.hideShadowForward()
    }

    fun showShadowPrev() {
        fullScreenPlayerHelper.showShadowPrev()
    }

    fun hideShadowPrev() {
        fullScreenPlayerHelper.hideShadowPrev()
    }

    fun showButtonPrev() {
        fullScreenPlayerHelper.showButtonPrev()
    }

    fun showButtonForward() {
        fullScreenPlayerHelper.showButtonForward()
    }

    fun hideButtonPrev() {
        fullScreenPlayerHelper.hideButtonPrev()
    }

    fun hideButtonForward() {
        fullScreenPlayerHelper.hideButtonForward()
    }

    /**
     * A progressive source plays a single media file from the URI. prepare is called with
     * resetPosition and resetState both false. playWhenReady is set to false so playback waits for
     * play, and prepared is cleared so the next timeline change reports onVideoPrepared for this
     * source.
     */
    fun setSource(path: String) {

        val dataSourceFactory = DefaultDataSourceFactory(
                context, Util.getUserAgent(
                context, context.packageName
        )
        )

        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(
                        MediaItem.fromUri(path)
                )

        player.prepare(mediaSource, false, false)
        player.playWhenReady = false
        prepared = false

    }

    fun play() {
        player.playWhenReady = true
    }

    /**
     * Records the window index before pausing, for use by applySeekTo.
     */
    fun pause() {
        resumeWindow = player.currentWindowIndex
        player.playWhenReady = false

    }

    /**
     * A swipe over half of the root height spans the whole volume range.
     */
    fun getVolumeSwipeHeight(): Float {
        return root.height / 2.0f
    }

    fun detectClickArea(x: Float): ScreenArea {
        return fullScreenPlayerHelper.detectClickArea(x)
    }

    /**
     * Called on a double tap in full-screen mode, before the seek arrows appear.
     */
    fun hideControlsWithoutAnim() {
        fullScreenPlayerHelper.hideControlsWithoutAnim()
    }

    fun showControlsWithoutAnim() {
        fullScreenPlayerHelper.showControlsWithoutAnim()

    }

    /**
     * Same interruption-safe animation as frameHideControls, using the full-screen helper's
     * controlAnimation.
     */
    fun hideControls() {
        fullScreenPlayerHelper.apply {
            controlAnimation.apply {
                val current: Float = animatedValue as Float
                setFloatValues(current, 0f)
                start()
            }
        }
    }

    fun showControls() {
        fullScreenPlayerHelper.apply {
            controlAnimation.apply {
                val current: Float = animatedValue as Float
                setFloatValues(current, 1f)
                start()
            }
        }
    }

    fun setSd() {
        fullScreenPlayerHelper.setSd()
    }

    fun setHd() {
        fullScreenPlayerHelper.setHd()
    }

    fun setSpeedText(speed: String) {
        fullScreenPlayerHelper.setSpeedText(speed)
    }

    fun showQualityToggle() {
        fullScreenPlayerHelper.showQualityToggle()
    }

    fun hideQualityToggle() {
        fullScreenPlayerHelper.hideQualityToggle()
    }

    /**
     * Seeks within the window recorded by the last pause, which is 0 before any pause.
     */
    fun applySeekTo(timeMs: Long) {
        player.seekTo(resumeWindow, timeMs)
    }

    /**
     * Full-screen version of the unable-to-play alert. It has its own guard field, so each mode
     * can show its alert once.
     */
    fun showUnableToPlayAlert() {
        if (dialogNetworkGone != null) return
        dialogNetworkGone = MaterialAlertDialogBuilder(context)
                .setMessage(com.elberex.core.R.string.learn_video_unble_play_err_alert_title)
                .setPositiveButton(android.R.string.ok) { it, _ ->
                    presenter.onAlertDialogNetworkGone()
                    it.dismiss()
                }
                .setCancelable(false)
                .show()
    }

    /**
     * Buffering in full-screen mode is shown on the bottom bar directly, not through the helper.
     */
    fun hideBuffering() {
        videoBottomControl.showBuffering(false)
    }

    fun showBuffering() {
        videoBottomControl.showBuffering(true)
    }

    /**
     * Sets the title color to white before the title text. A null title changes nothing.
     */
    fun fullScreenSetToolbarTitle(title: String?) {
        if (title != null) {
            fullScreenPlayerHelper.setTitleColor(Color.WHITE)
            fullScreenPlayerHelper.setTitle(title)
        }
    }

    /**
     * Lists the seven speeds in ascending order and marks the row whose label equals currentSpeed.
     * The adapter reports the pick to the presenter, which is expected to call
     * fullScreenChangeSpeed.
     */
    fun fullScreenShowChooserSpeedBottomSheet() {
        val context = root.context
        bottomSheetDialog = BottomSheetDialog(
                root.context,
                com.elberex.core.R.style.BottomSheetDialogRoundGray
        )

        val adapter = SpeedPlayerAdapter(
                presenter
        )

        val view =
                LayoutInflater.from(root.context).inflate(com.elberex.core.R.layout.dialog_player_chooser, root as ViewGroup, false)
        view.findViewById<TextView>(com.elberex.core.R.id.title).apply {
            text = context.resources.getText(com.elberex.core.R.string.common_speed_text)
        }
        view.findViewById<RecyclerView>(com.elberex.core.R.id.list).apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        val items = ArrayList<ComponentData>()

        ComponentData().apply {
            +TitleComponent("0,5×")
            if (currentSpeed == "0,5×") {
                +IsSelectedComponent
            }
            items.add(this)
        }

        ComponentData().apply {
            +TitleComponent("0,75×")
            if (currentSpeed == "0,75×") {
                +IsSelectedComponent
            }
            items.add(this)
        }

        ComponentData().apply {
            +TitleComponent("1×")
            if (currentSpeed == "1×") {
                +IsSelectedComponent
            }
            items.add(this)
        }

        ComponentData().apply {
            +TitleComponent("1,25×")
            if (currentSpeed == "1,25×") {
                +IsSelectedComponent
            }
            items.add(this)
        }

        ComponentData().apply {
            +TitleComponent("1,5×")
            if (currentSpeed == "1,5×") {
                +IsSelectedComponent
            }
            items.add(this)
        }

        ComponentData().apply {
            +TitleComponent("1,75×")
            if (currentSpeed == "1,75×") {
                +IsSelectedComponent
            }
            items.add(this)
        }

        ComponentData().apply {
            +TitleComponent("2×")
            if (currentSpeed == "2×") {
                +IsSelectedComponent
            }
            items.add(this)
        }

        adapter.setItems(items)
        bottomSheetDialog?.setContentView(view)

        val bottomSheetBehavior: BottomSheetBehavior<View> =
                BottomSheetBehavior.from(view.parent as View)
        bottomSheetDialog?.setOnShowListener {
            bottomSheetBehavior.peekHeight = view.height
        }
        bottomSheetDialog?.show()
    }

    /**
     * Does nothing when no sheet is open. Clearing the field lets the next chooser start fresh.
     */
    fun hideBottomSheet() {
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = null
    }

    /**
     * Full-screen twin of frameChangeSpeed, with the same mapping and the same 1.0 fallback for an
     * unknown title. It updates only the full-screen speed label.
     */
    fun fullScreenChangeSpeed(item: ComponentData) {
        var speedVal = 1.0f
        when ((item.data[TitleComponent::class.java] as? TitleComponent)?.title) {
            "0,5×" -> {
                speedVal = 0.5f
                currentSpeed = "0,5×"
            }
            "0,75×" -> {
                speedVal = 0.75f
                currentSpeed = "0,75×"
            }
            "1×" -> {
                speedVal = 1f
                currentSpeed = "1×"
            }
            "1,25×" -> {
                speedVal = 1.25f
                currentSpeed = "1,25×"
            }
            "1,5×" -> {
                speedVal = 1.5f
                currentSpeed = "1,5×"
            }
            "1,75×" -> {
                speedVal = 1.75f
                currentSpeed = "1,75×"
            }
            "2×" -> {
                speedVal = 2f
                currentSpeed = "2×"
            }
        }
        val param = PlaybackParameters(speedVal)

        (item.data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
            setSpeedText(it)
        }
        player.playbackParameters = param
        hideBottomSheet()
    }

    fun changeQuality(item: ComponentData) {
        presenter.onQualityChanged(item)
        hideBottomSheet()
    }

    /**
     * Offers a switch to the other quality. Example: with current HD, "from" is the HD text, "to"
     * is the SD text and finalQuality is SD. The positive button accepts SD, and the negative
     * button keeps HD through onQualityDialogCancelClick. Both buttons reuse one string resource,
     * filled with different qualities.
     */
    fun showQualityDialog(currentQuality: Quality) {
        val sd = context.getString(com.elberex.core.R.string.learn_video_sd)
        val hd = context.getString(com.elberex.core.R.string.learn_video_hd)

        val from = if (currentQuality == Quality.HD) hd else sd
        val to = if (currentQuality == Quality.HD) sd else hd
        val finalQuality = if (currentQuality == Quality.HD) Quality.SD else Quality.HD

        this.qualityDialog = MaterialAlertDialogBuilder(context)
                .setCancelable(false)
                .setMessage(
                        String.format(
                                context.getString(com.elberex.core.R.string.common_videoplay_dif_quality_alert_text),
                                from,
                                to
                        )
                )
                .setPositiveButton(
                        context.string(
                                com.elberex.core.R.string.learn_player_quality_watch_button,
                                to
                        )
                ) { _, _ ->
                    presenter.onQualityDialogAcceptClick(finalQuality)
                    this.qualityDialog = null
                }
                .setNegativeButton(
                        context.string(
                                com.elberex.core.R.string.learn_player_quality_watch_button,
                                from
                        )
                ) { _, _ ->
                    presenter.onQualityDialogCancelClick(currentQuality)
                    this.qualityDialog = null
                }
                .show()
    }

    /**
     * Restores a saved speed label. A null or unknown value applies 1.0 and leaves currentSpeed
     * unchanged. Both speed labels are updated only when a value was given.
     */
    fun setSpeed(savedSpeed: String?) {

        val speedVal = when (savedSpeed) {
            "0,5×" -> {
                currentSpeed = "0,5×"
                0.5f
            }
            "0,75×" -> {
                currentSpeed = "0,75×"
                0.75f
            }
            "1×" -> {
                currentSpeed = "1×"
                1f
            }
            "1,25×" -> {
                currentSpeed = "1,25×"
                1.25f
            }
            "1,5×" -> {
                currentSpeed = "1,5×"
                1.5f
            }
            "1,75×" -> {
                currentSpeed = "1,75×"
                1.75f
            }
            "2×" -> {
                currentSpeed = "2×"
                2f
            }
            else -> {
                1.0f
            }
        }

        val param = PlaybackParameters(speedVal)
        player.playbackParameters = param
        if (savedSpeed != null) {
            setSpeedText(savedSpeed)
            frameSetSpeedText(savedSpeed)
        }
    }

    /**
     * Reports the play intent, not whether the player has reached its ready state.
     */
    fun isPlayReady(): Boolean {
        return player.playWhenReady
    }

    /**
     * Hides the tags item in both toolbars, so it stays hidden after a mode switch; showTagsButton
     * reverses this.
     */
    fun hideTagsButton() {
        frameToolbar.menu?.findItem(R.id.tags)?.isVisible = false
        toolbar.menu?.findItem(R.id.tags)?.isVisible = false
    }

    fun showTagsButton() {
        frameToolbar.menu?.findItem(R.id.tags)?.isVisible = true
        toolbar.menu?.findItem(R.id.tags)?.isVisible = true
    }

    companion object {
        /**
         * Duration in milliseconds of the frame slide used by both toFullScreen and toFrame.
         */
        const val ANIM_DURATION_TO_FROM_FRAME: Long = 350
    }

}
