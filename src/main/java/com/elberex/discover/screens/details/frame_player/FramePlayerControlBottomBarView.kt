/*
 * Draws a video seek bar with elapsed and total time, a floating current-time label, and quality
 * and speed labels, all driven by an attached player. The player listener callbacks start a 200 ms
 * polling loop that refreshes time, progress and buffered position while playWhenReady is true.
 * Touches on the bar pause playback and move the progress. They seek through the progress
 * listener, with the player itself as the fallback, and on release restore the earlier play state.
 * Progress uses a 0..1000 scale set in prepare, and time-to-progress conversions go through the
 * player's duration.
 */
package com.elberex.discover.screens.details.frame_player

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.elberex.core.invisible
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.core.screens.videoplayer.OnVideoProgressChange
import com.elberex.core.screens.videoplayer.VideoSeekBar
import com.elberex.discover.R
import com.google.android.exoplayer2.Player

class FramePlayerControlBottomBarView : FrameLayout,
    SeekBar.OnSeekBarChangeListener,
    View.OnClickListener,
    Player.Listener,
    View.OnTouchListener {

    /**
     * Null until setPlayer is called; without it, player-dependent methods do nothing and
     * getProgressPercent returns 0.
     */
    private var player: Player? = null
    /**
     * When false, the buffered position is not drawn and the secondary progress stays at 0.
     */
    private var showBuffering = true

    private var onProgressChangeListener: OnVideoProgressChange? = null
    /**
     * Stored here because setOnClickListener is overridden; onClick forwards clicks from the
     * quality and speed labels to it.
     */
    private var clickListener: OnClickListener? = null

    /**
     * Inflated while the properties initialize, before any constructor body runs, so prepare can
     * already find the child views inside it.
     */
    val control: View =
        LayoutInflater.from(context).inflate(R.layout.layout_frame_video_bottom_control, this, true)

    private val frameProgress: VideoSeekBar by lazy { control.findViewById(R.id.frame_progress) }

    private val frameBottomControl: ConstraintLayout by lazy { control.findViewById(R.id.frame_bottom_control) }

    private val frameQuality: TextView by lazy { control.findViewById(R.id.frame_quality) }

    private val frameSpeed: TextView by lazy { control.findViewById(R.id.frame_speed) }

    private val frameCurrentTime: TextView by lazy { control.findViewById(R.id.frame_current_time) }

    private val frameTime: TextView by lazy { control.findViewById(R.id.frame_time) }

    private val frameDuration: TextView by lazy { control.findViewById(R.id.frame_duration) }

    private val textHd: String by lazy {
        string(context, com.elberex.core.R.string.learn_video_hd)
    }

    private val textSd: String by lazy {
        string(context, com.elberex.core.R.string.learn_video_sd)
    }

    /**
     * Compared by whole seconds, so onProgressChanged fires at most once per second of change; -1
     * / 1000 is 0 in integer division.
     */
    private var lastVideoPosition: Long = -1
    /**
     * The playWhenReady value saved when a drag starts and restored when it ends.
     */
    private var lastPlayState = false

    /**
     * The label width recorded after its text is set, then used to center the label on the next
     * placement.
     */
    private var widthCurrentTimeView: Int = 0

    constructor(context: Context) : super(context) {
        prepare()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        prepare()
    }

    constructor(context: Context, attributeSet: AttributeSet?, style: Int) : super(context, attributeSet, style) {
        prepare()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the polling loop so the runnable no longer fires once the view is detached.
        removeCallbacks(updateProgressRunnable)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        player?.let {
            lastPlayState = it.playWhenReady
            it.playWhenReady = false
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        updateTime()
        player?.let {
            it.playWhenReady = lastPlayState
            // Maps progress back to milliseconds: progress 250 of max 1000 on a 60000 ms video
            // gives 15000 ms.
            val position = seekBar.progress * it.duration / seekBar.max
            // The player's own seekTo is the fallback when onProgressChangeListener is null.
            onProgressChangeListener?.seekTo(position) ?: it.seekTo(position)
            setCurrentInvisible()
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = Unit

    override fun onTouch(v: View, event: MotionEvent): Boolean {

        val motion = event.action
        setCurrentVisible()

        // Converts touch x into progress across the bar's content width: with no padding, a 500 px
        // bar and max 1000, a touch at x 125 gives 250.
        val progressNew =
            (((event.x - frameProgress.paddingLeft) / ((frameProgress.width - frameProgress.paddingLeft - frameProgress.paddingRight)) * frameProgress.max)).toInt()

        when {
            // Down jumps to the touch point, pauses, and hides the other bottom controls while the
            // time label shows.
            MotionEvent.ACTION_DOWN == motion -> {
                frameProgress.progress = progressNew
                player?.let { lastPlayState = it.playWhenReady; it.playWhenReady = false }
                setCurrentTime()
                invisible(frameBottomControl)
            }
            // Each move seeks at once so the frame follows the finger, and playback is kept paused
            // on every step.
            MotionEvent.ACTION_MOVE == motion -> {
                frameProgress.progress = progressNew
                player?.let {
                    val position = frameProgress.progress * it.duration / frameProgress.max
                    onProgressChangeListener?.seekTo(position) ?: it.seekTo(position)
                    onProgressChangeListener?.onSeekInProcess()
                    it.playWhenReady = false
                }
                setCurrentTime()
                invisible(frameBottomControl)
            }
            // Releasing restores the play state from before the touch.
            MotionEvent.ACTION_UP == motion || MotionEvent.ACTION_CANCEL == motion -> {
                player?.let {
                    it.playWhenReady = lastPlayState
                    val position = frameProgress.progress * it.duration / frameProgress.max
                    onProgressChangeListener?.seekTo(position) ?: it.seekTo(position)
                    onProgressChangeListener?.onSeekFinish()
                    setCurrentInvisible()
                }
                visible(frameBottomControl)
            }
        }

        // Consuming every event keeps the SeekBar's own touch handling from running.
        return true
    }

    override fun onClick(v: View) {
        clickListener?.onClick(v)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        this.clickListener = l
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        player?.let {
            setTime(it.currentPosition, it.duration)
            setBufferPosition(it.bufferedPosition)
        }
    }

    /**
     * Any play-state change restarts the polling loop; the runnable itself stops rescheduling
     * while paused.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        runLoop()
    }

    fun setOnProgressChangeListener(l: OnVideoProgressChange) {
        this.onProgressChangeListener = l
    }

    /**
     * Moves this listener from the old player to the new one; passing the same player returns
     * early, so the listener is not added twice.
     */
    fun setPlayer(newPlayer: Player) {
        if (this.player == newPlayer) return
        this.player?.removeListener(this)
        this.player = newPlayer
        newPlayer.addListener(this)
    }

    fun setSd() {
        frameQuality.text = textSd
    }

    fun setHd() {
        frameQuality.text = textHd
    }

    fun setSpeed(speed: String) {
        frameSpeed.text = speed
    }

    fun setCurrentTime() {
        player?.let {
            val positionX = getCurrentTimePositionX(frameProgress.progress, frameProgress.max)
            frameCurrentTime.x = positionX.toFloat()
            // Yields seconds only because max is 1000: a 90000 ms duration at progress 500 gives
            // 90 * 500 / 1000 = 45 s.
            val time = (it.duration / 1000L * frameProgress.progress) / 1000L
            frameCurrentTime.text = DateUtils.formatElapsedTime(time)
            widthCurrentTimeView = frameCurrentTime.width
        }
    }

    // Centers the current-time label over the thumb; keeps its own left when it would pass the left edge,
    // aligns it to the parent's right edge when it would pass the right one.
    private fun getCurrentTimePositionX(progress: Int, max: Int): Int {

        // Guards the progress / max division used for the thumb position below.
        if (max == 0) return 0

        val drawableBounds = frameProgress.thumb.bounds
        val parent = frameCurrentTime.parent as ViewGroup
        val params = frameCurrentTime.layoutParams as MarginLayoutParams

        // The label's laid-out left edge, which serves as the lower bound.
        var x = frameCurrentTime.left
        // The right limit is the parent width minus its right padding and the label's right
        // margin.
        val parentW = parent.width - parent.paddingRight - params.rightMargin

        val realW = parentW

        // Track start plus the progress fraction of the track width, minus half the label width:
        // left 0, right 1000, thumbOffset 20, progress 500 of 1000 and width 100 give 20 + 960 *
        // 0.5 - 50 = 450.
        val thumbX = frameProgress.thumbOffset + frameProgress.left + (((frameProgress.right - frameProgress.thumbOffset - (frameProgress.left + frameProgress.thumbOffset)).toFloat()) * (progress.toFloat() / max)) - frameCurrentTime.width / 2.0f
        val thumbXR = thumbX + frameCurrentTime.width

        // thumbX only decides the edge cases; the middle case centers on the thumb drawable's
        // bounds plus the bar padding, using the stored width.
        val positionX = when {
            thumbX < x -> x
            thumbXR > realW -> realW - frameCurrentTime.width
            else -> (drawableBounds.right - ((drawableBounds.right - drawableBounds.left) / 2)) + frameProgress.paddingLeft - widthCurrentTimeView / 2
        }

        return positionX
    }

    fun showQualityToggle() {
        frameQuality.visibility = View.VISIBLE
    }

    fun hideQualityToggle() {
        frameQuality.visibility = View.GONE
    }

    fun setTime(timeMs: Long, durationMs: Long) {
        // A negative duration leaves the labels and the bar unchanged.
        if (durationMs < 0)
            return

        frameTime.text = DateUtils.formatElapsedTime(timeMs / 1000L)
        frameDuration.text = " / " + DateUtils.formatElapsedTime(durationMs / 1000L)

        // Moves the bar along with the labels.
        frameProgress.progress = getProgressPercent(timeMs)
    }

    fun addMarker(timeMs: Long) {
        // Markers need the player's duration to convert time into bar progress.
        if (this@FramePlayerControlBottomBarView.player == null)
            return

        frameProgress.addMarker(getProgressPercent(timeMs))
    }

    fun clearMarkers() {
        frameProgress.clearMarkers()
    }

    fun showBuffering(show: Boolean) {
        // Turning buffering off clears the buffered bar immediately.
        if (!show)
            frameProgress.secondaryProgress = 0

        showBuffering = show
    }

    fun prepare() {
        // Zero padding lets the touch math in onTouch map x straight onto the track.
        frameProgress.setPadding(0, 0, 0, 0)
        frameProgress.setOnTouchListener(this)

        frameQuality.setOnClickListener(this)
        frameSpeed.setOnClickListener(this)

        // The scale that setCurrentTime's seconds formula and the progress conversions rely on.
        frameProgress.max = 1000

    }

    private fun updateTime() {
        this@FramePlayerControlBottomBarView.player?.let {
            setTime(it.currentPosition, it.duration)
            setBufferPosition(it.bufferedPosition)

            // Reports only when the whole-second value changes.
            if (it.currentPosition / 1000L != lastVideoPosition / 1000L) {
                lastVideoPosition = it.currentPosition
                onProgressChangeListener?.onProgressChanged(lastVideoPosition)
            }
        }
    }

    private fun setBufferPosition(position: Long) {
        if (!showBuffering)
            return

        frameProgress.secondaryProgress = getProgressPercent(position)
    }

    private fun runLoop() {
        // Removing before posting keeps only one pending runnable, so repeated state changes do
        // not stack loops.
        removeCallbacks(updateProgressRunnable)
        postDelayed(updateProgressRunnable, 200)
    }

    private fun getProgressPercent(timeMs: Long): Int {
        val player = this@FramePlayerControlBottomBarView.player
        return if (player != null) {
            ((timeMs.toFloat() / player.duration.toFloat()) * frameProgress.max).toInt()
        } else {
            0
        }
    }

    private val updateProgressRunnable = Runnable {
        // Reschedules only while playWhenReady is true, so the loop ends when paused until
        // onPlayerStateChanged restarts it.
        if (this@FramePlayerControlBottomBarView.player?.playWhenReady == true) {
            updateTime()
            runLoop()
        }
    }

    /**
     * Shown while a touch drags the bar, and hidden again after the seek completes.
     */
    fun setCurrentVisible() = visible(frameCurrentTime)

    fun setCurrentInvisible() = invisible(frameCurrentTime)
}
