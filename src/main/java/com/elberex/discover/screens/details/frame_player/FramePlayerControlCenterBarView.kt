/*
 * A custom ConstraintLayout that inflates the centre player controls: two frame-seek tap areas, a
 * play/pause button and a buffering indicator. Taps on the seek areas work out a target 5000 ms
 * away from the attached player's position. Backward targets are clamped at zero, and the target
 * goes to the listener's onSeekTo rather than to the player. Single taps also animate a RewindView
 * and reset the hide timer, while the public double-tap variants do neither. No seek is requested
 * until both setPlayer and setPlayerControlCenterBarHandler have been called.
 */
package com.elberex.discover.screens.details.frame_player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.core.gone
import com.elberex.core.screens.videoplayer.PlayerControlCenterBarView.PlayerControlCenterBarClickListener
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.view.RewindView
import com.elberex.core.visible
import com.elberex.discover.R
import com.google.android.exoplayer2.Player

/** [FramePlayerControlCenterBarView] is a View to describe player control buttons
 * It contains frame based seek forward\prev buttons and
 * has a listener to notify about user interactions.
 */
class FramePlayerControlCenterBarView : ConstraintLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, style: Int) : super(
            context,
            attributeSet,
            style)

    /**
     * Inflating with attachToRoot true adds the layout as children of this view. This initializer
     * sits above the init block, so it runs first and the lazy findViewById lookups in prepare can
     * find their views.
     */
    internal val control: View =
            LayoutInflater.from(context).inflate(R.layout.layout_frame_video_center_control, this, true)

    private val frameSeekForward: RewindView by lazy { findViewById(R.id.frame_seek_forward) }
    private val frameSeekPrev: RewindView by lazy { findViewById(R.id.frame_seek_prev) }
    private val frameVideoSeekForward: ConstraintLayout by lazy { findViewById(R.id.frame_video_seek_forward) }
    private val frameVideoSeekPrev: ConstraintLayout by lazy { findViewById(R.id.frame_video_seek_prev) }
    private val frameVideoCenterButton: ImageView by lazy { findViewById(R.id.frame_video_center_button) }
    private val frameVideoBuffering: FrameLayout by lazy { findViewById(R.id.frame_video_buffering) }
    private var player: Player? = null
    private var playerControlCenterBarClickListener: PlayerControlCenterBarClickListener? = null
    /**
     * Fades from full opacity to 20% over 500 ms, and fillBefore applies the starting alpha before
     * the animation begins.
     */
    private val animationSeek: AlphaAnimation = AlphaAnimation(1f, 0.2f).apply {
        duration = 500L
        fillBefore = true
    }
    private var wasVideoSeek = false

    init {
        prepare()
    }

    /**
     * Each RewindView gets its direction before setDefaultState is called. The seek areas request
     * the seek first and then reset the hide timer. The centre button flips playWhenReady on the
     * player itself and does nothing until a player is set.
     */
    fun prepare() {
        frameSeekForward.icon = R.drawable.ic_play_triangle_frame
        frameSeekPrev.icon = R.drawable.ic_play_triangle_frame
        frameSeekForward.isForward = true
        frameSeekForward.setDefaultState()
        frameSeekPrev.isForward = false
        frameSeekPrev.setDefaultState()
        frameVideoSeekForward.setOnClickListener {
            seekForward()
            playerControlCenterBarClickListener?.resetHideBarsTime()
        }
        frameVideoSeekPrev.setOnClickListener {
            seekPrev()
            playerControlCenterBarClickListener?.resetHideBarsTime()
        }
        frameVideoCenterButton.setOnClickListener { player?.let { it.playWhenReady = !it.playWhenReady } }
    }

    fun setPlayerControlCenterBarHandler(l: PlayerControlCenterBarClickListener) {
        this.playerControlCenterBarClickListener = l
    }

    fun setPlayer(newPlayer: Player) {
        player = newPlayer
    }

    /**
     * Adds 5000 ms with no upper clamp, so at 12000 ms it requests 17000. It passes true as the
     * third onSeekTo argument and starts the forward animation. With no player it does nothing,
     * and with no listener only the animation runs.
     */
    private fun seekForward(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.let {
            val seekMs = it.currentPosition + 5000L //5 sec fast frame scroll
            playerControlCenterBarClickListener?.onSeekTo(seekMs, direction, true)
            frameSeekForward.start()
            wasVideoSeek = true
        }
    }

    /**
     * Clamps below zero: at 3000 ms the target of -2000 becomes a request for 0, while at 8000 ms
     * it requests 3000.
     */
    private fun seekPrev(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.let {
            val seekMs = it.currentPosition - 5000L //5 sec fast frame scroll

            if (seekMs < 0) {
                playerControlCenterBarClickListener?.onSeekTo(0, direction, true)
            } else {
                playerControlCenterBarClickListener?.onSeekTo(seekMs, direction, true)
            }
            frameSeekPrev.start()
            wasVideoSeek = true
        }
    }

    /**
     * Computes the same target as seekForward, but passes false and plays no animation. Callers
     * can pass the tapped ScreenArea on to onSeekTo.
     */
    fun seekForwardDoubleTap(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.let {
            val seekMs = it.currentPosition + 5000L //5 sec fast frame scroll
            playerControlCenterBarClickListener?.onSeekTo(seekMs, direction, false)
        }
    }

    /**
     * Applies the same zero clamp as seekPrev, with false and no animation.
     */
    fun seekPrevDoubleTap(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.let {
            val seekMs = it.currentPosition - 5000L //5 sec fast frame scroll

            if (seekMs < 0) {
                playerControlCenterBarClickListener?.onSeekTo(0, direction, false)
            } else {
                playerControlCenterBarClickListener?.onSeekTo(seekMs, direction, false)
            }
        }
    }

    /**
     * Shows the buffering indicator at full opacity and removes the centre button, so only one of
     * the two is on screen.
     */
    fun fadeInProgress() {
        frameVideoBuffering.visible()
        frameVideoBuffering.alpha = 1f
        frameVideoCenterButton.gone()
    }

    /**
     * Reverses fadeInProgress, setting alpha to 0 as well as hiding the indicator.
     */
    fun fadeOutProgress() {
        frameVideoBuffering.gone()
        frameVideoBuffering.alpha = 0f
        frameVideoCenterButton.visible()
    }

    /**
     * Only changes the button's selected state; playback is not touched.
     */
    fun setPlayPauseButton(playWhenReady: Boolean) {
        frameVideoCenterButton.isSelected = playWhenReady
    }
}
