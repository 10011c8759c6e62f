/*
 * Draws the center strip of a video player: a back-seek button, a forward-seek button, a
 * play/pause button and a buffering indicator. Each secondary constructor runs the property
 * initializers first, so the layout is inflated into this view before prepare() looks up children
 * and wires click handlers. A seek computes a target from the attached Player's current position
 * and hands it to the registered listener through onSeekTo. Only play/pause touches the player
 * directly. Until setPlayer is called, seeks and play/pause do nothing.
 */
package com.elberex.core.screens.videoplayer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.core.R
import com.elberex.core.gone
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoView
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.view.RewindView
import com.elberex.core.visible
import com.google.android.exoplayer2.Player

class PlayerControlCenterBarView : ConstraintLayout {

    /**
     * Receives seek targets and hide-timer resets; while it is unset those calls are dropped, but
     * click seeks still play their animation.
     */
    private var playerControlCenterBarClickListener: PlayerControlCenterBarClickListener? = null
    private var wasVideoSeek = false
    private var player: Player? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare()
    }

    constructor(context: Context) : super(context) {
        prepare()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle) {
        prepare()
    }


    /**
     * Lazy lookups resolve on first use, which happens in prepare(), after control has already
     * inflated the layout into this view.
     */
    private val seekForwardView: RewindView by lazy { findViewById(R.id.layout_seek_forward) }

    private val seekPrevView: RewindView by lazy { findViewById(R.id.layout_seek_prev) }

    private val videoSeekForward: ConstraintLayout by lazy { findViewById(R.id.video_seek_forward) }

    private val videoSeekPrev: ConstraintLayout by lazy { findViewById(R.id.video_seek_prev) }

    private val videoCenterButton: ImageView by lazy { findViewById(R.id.video_center_button) }

    private val videoBuffering: FrameLayout by lazy { findViewById(R.id.video_buffering) }

    /**
     * Inflated with attachToRoot true, so the returned View is this view itself and the layout's
     * children become its children; this must happen before prepare() runs.
     */
    val control: View = LayoutInflater
        .from(context)
        .inflate(R.layout.layout_video_center_control, this, true)


    private val animationSeek: AlphaAnimation = AlphaAnimation(1.0f, 0.2f).apply {
        duration = 500
        fillBefore = true
    }

    /**
     * Sets each RewindView's direction before its default state so the correct sign shows at once,
     * then wires the clicks. The constructors already call it; calling it again re-runs
     * setDefaultState and replaces the listeners.
     */
    fun prepare() {
        seekForwardView.isForward = true
        seekForwardView.setDefaultState()  //сразу выставляем визуально +5
        seekPrevView.isForward = false
        seekPrevView.setDefaultState()  //сразу визуально -5

        videoSeekForward.setOnClickListener {
            this.seekForward()
            playerControlCenterBarClickListener?.resetHideBarsTime()
        }
        videoSeekPrev.setOnClickListener {
            this.seekPrev()
            playerControlCenterBarClickListener?.resetHideBarsTime()
        }
        // Flips the player's own flag only; the icon changes when setPlayPauseButton is called
        // with the new value.
        videoCenterButton.setOnClickListener {
            player?.let {
                it.playWhenReady = !(it.playWhenReady)
            }
        }
    }


    /**
     * isClick is true for button seeks and false for double-tap seeks; direction stays UNDEF
     * unless the caller passes a ScreenArea.
     */
    interface PlayerControlCenterBarClickListener {
        fun onSeekTo(posMs: Long, direction: ScreenArea, isClick : Boolean)
        fun resetHideBarsTime()
    }

    fun setPlayerControlCenterBarHandler(l: PlayerControlCenterBarClickListener) {
        playerControlCenterBarClickListener = l
    }

    fun setPlayer(newPlayer: Player) {
        player = newPlayer
    }


    /**
     * Adds SEEK_MS to the position without capping it at the media duration.
     */
    private fun seekForward(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.let {
            val targetPosition = it.currentPosition + ExoPlayerVideoView.SEEK_MS
            playerControlCenterBarClickListener?.onSeekTo(targetPosition, direction, true)
            seekForwardView.start()
            wasVideoSeek = true
        }
    }


    /**
     * Clamps at zero: at 2000 ms with a step larger than 2000 the target is negative, so 0 is
     * sent. The back animation plays even when clamped.
     */
    private fun seekPrev(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.let {
            val targetPosition = it.currentPosition - ExoPlayerVideoView.SEEK_MS
            if (targetPosition < 0) {
                playerControlCenterBarClickListener?.onSeekTo(0L, direction, true)
            } else {
                playerControlCenterBarClickListener?.onSeekTo(targetPosition, direction, true)
            }
            seekPrevView.start()
            wasVideoSeek = true
        }
    }

    /**
     * Same target as a click seek, but it reports isClick false and runs neither the RewindView
     * animation nor the hide-timer reset.
     */
    fun seekForwardDoubleTap(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.let {
            val targetPosition = it.currentPosition + ExoPlayerVideoView.SEEK_MS
            playerControlCenterBarClickListener?.onSeekTo(targetPosition, direction, false)

        }
    }

    /**
     * Back-seek counterpart of seekForwardDoubleTap, with the same clamp to 0 as seekPrev.
     */
    fun seekPrevDoubleTap(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.let {
            val targetPosition = it.currentPosition - ExoPlayerVideoView.SEEK_MS
            if (targetPosition < 0) {
                playerControlCenterBarClickListener?.onSeekTo(0L, direction, false)
            } else {
                playerControlCenterBarClickListener?.onSeekTo(targetPosition, direction, false)
            }

        }
    }

    /**
     * The buffering indicator and the center button are shown alternately. Alpha is reset to 1
     * because fadeOutProgress leaves it at 0.
     */
    fun fadeInProgress() { //начало буферизации - показываем иконку загрузки
        videoBuffering.visible()
        videoBuffering.alpha = 1f
        videoCenterButton.gone()
    }

    fun fadeOutProgress() { //прошли буферизацию ...
        videoBuffering.gone()
        videoBuffering.alpha = 0f
        videoCenterButton.visible()
    }

    /**
     * The selected state drives the icon's drawable state; true means playback is wanted.
     */
    fun setPlayPauseButton(playWhenReady: Boolean) {
        videoCenterButton.isSelected = playWhenReady
    }
}
