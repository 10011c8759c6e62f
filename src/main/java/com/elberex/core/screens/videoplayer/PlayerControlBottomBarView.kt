/*
 * Provides the bottom control bar of a video player: elapsed and total time, a seek bar with
 * buffer progress and markers, quality and speed labels, and a floating time label over the thumb
 * while seeking. After setPlayer registers the bar as a Player.Listener, player state changes
 * start a 200 ms polling loop that refreshes the texts and progress while playWhenReady is true.
 * Touches on the seek bar pause playback and seek as the finger moves, then restore the earlier
 * play state on release. Seeks go to the OnVideoProgressChange listener when one is set, and to
 * the player otherwise.
 */
package com.elberex.core.screens.videoplayer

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

import com.elberex.core.R
import com.elberex.core.invisible
import com.elberex.core.string
import com.elberex.core.visible
import com.google.android.exoplayer2.Player

class PlayerControlBottomBarView : FrameLayout,
    SeekBar.OnSeekBarChangeListener, View.OnClickListener, Player.Listener,
    View.OnTouchListener {

    companion object {
        /**
         * Seek bar scale; setCurrentTime divides by the literal 1000 as the same scale.
         */
        const val MAX_PROGRESS = 1000
    }

    /**
     * attachToRoot is true, so the result is this view and the lazy lookups search its children.
     * Property initializers run before each constructor body, so the layout exists when prepare()
     * runs.
     */
    val control =
        LayoutInflater.from(context).inflate(R.layout.layout_video_control, this, true)

    private val progressView by lazy { control.findViewById<VideoSeekBar>(R.id.seekbarVideo) }
    private val bottomControl by lazy { control.findViewById<ConstraintLayout>(R.id.bottomControl) }
    private val currentTime by lazy { control.findViewById<TextView>(R.id.currentTime) }

    private val quality by lazy { control.findViewById<TextView>(R.id.quality) }
    private val speedView by lazy { control.findViewById<TextView>(R.id.speed) }
    private val durationView by lazy { control.findViewById<TextView>(R.id.duration) }
    private val timeView by lazy { control.findViewById<TextView>(R.id.time_current) }

    private val textHd by lazy { string(context, R.string.learn_video_hd) }
    private val textSd by lazy { string(context, R.string.learn_video_sd) }

    private var clickListener: OnClickListener? = null

    private var onProgressChangeListener: OnVideoProgressChange? = null
    private var lastPlayState = false
    private var player: Player? = null
    private var widthCurrentTimeView = 0
    private var showBuffering = true
    private var lastVideoPosition = -1L
    /**
     * Reschedules itself only while playWhenReady is true, so the loop stops on pause until
     * onPlayerStateChanged restarts it.
     */
    private val updateProgressRunnable = Runnable {
        player?.let { player ->
            if (player.playWhenReady) {
                updateTime()
                runLoop()
            }
        }
    }

    constructor(context: Context) : super(context) {
        prepare()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        prepare()
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        style: Int
    ) : super(context, attributeSet, style) {
        prepare()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(updateProgressRunnable)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        player?.apply {
            lastPlayState = playWhenReady
            playWhenReady = false
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        //  Do nothing
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        updateTime()
        player?.apply {
            playWhenReady = lastPlayState
            // Maps the bar position to milliseconds; for example, a duration of 60000 with
            // progress 250 of 1000 gives 15000.
            val seekTo = duration * seekBar.progress / seekBar.max
            onProgressChangeListener?.seekTo(seekTo) ?: seekTo(seekTo)
            setCurrentInvisible()
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val action = event.action
        setCurrentVisible()
        // The touch's fraction across the padded track, times max. For example, width 1040 with 20
        // px padding on each side and x = 520 gives 500.
        val progress = ((event.x - progressView.paddingLeft) / (progressView.width - progressView.paddingLeft - progressView.paddingRight)
            * progressView.max).toInt()
        if (action == MotionEvent.ACTION_DOWN) {
            progressView.progress = progress
            // Playback pauses while the finger is down, and ACTION_UP restores the state it had
            // before the touch.
            player?.let { lastPlayState = it.playWhenReady; it.playWhenReady = false }
            setCurrentTime()
            bottomControl.invisible()
        }

        if (action == MotionEvent.ACTION_MOVE) {
            progressView.progress = progress
            player?.apply {
                val seekTo = duration * progressView.progress / progressView.max
                onProgressChangeListener?.seekTo(seekTo) ?: seekTo(seekTo)
                onProgressChangeListener?.onSeekInProcess()
                this.playWhenReady = false
            }
            setCurrentTime()
            bottomControl.invisible()
        }

        // CANCEL is handled like UP, so the play state and the bottom controls come back even when
        // the gesture is taken away.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            player?.apply {
                playWhenReady = lastPlayState
                val seekTo = duration * progressView.progress / progressView.max
                onProgressChangeListener?.seekTo(seekTo) ?: seekTo(seekTo)
                onProgressChangeListener?.onSeekFinish()
                setCurrentInvisible()
            }
            bottomControl.visible()
        }
        // Returning true keeps the event from the seek bar's own onTouchEvent, so this listener
        // alone drives seeking by touch.
        return true
    }

    override fun onClick(v: View) {
        clickListener?.onClick(v)
    }

    /**
     * The listener is stored rather than set on this layout. Only the quality and speed views,
     * registered in prepare(), forward clicks to it through onClick.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        player?.apply {
            setTime(currentPosition, duration)
            setBufferPosition(bufferedPosition)
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        runLoop()
    }

    fun setOnProgressChangeListener(listener: OnVideoProgressChange) {
        onProgressChangeListener = listener
    }

    fun setPlayer(newPlayer: Player) {
        // Returning early for the same player avoids adding this listener twice; the old player is
        // detached before the new one is attached.
        if (player == newPlayer) return
        player?.removeListener(this)
        player = newPlayer
        newPlayer.addListener(this)
    }

    fun setSd() {
        quality.text = textSd
    }

    fun setHd() {
        quality.text = textHd
    }

    fun setSpeed(text: String) {
        speedView.text = text
    }

    fun setCurrentTime() {
        player?.let {
            val x = getCurrentTimePositionX(progressView.progress, progressView.max)
            currentTime.x = x.toFloat()
            // Seconds at the bar position; for example, a duration of 120000 ms at progress 500
            // gives 120 * 500 / 1000 = 60.
            val time = (it.duration / 1000 * progressView.progress / 1000)
            currentTime.text = DateUtils.formatElapsedTime(time)
            // Stored for the next getCurrentTimePositionX call, which centers the label using this
            // earlier width.
            widthCurrentTimeView = currentTime.width
        }
    }

    @Suppress("ComplexCondition")
    private fun getCurrentTimePositionX(progress: Int, max: Int): Int {
        if (max == 0) return 0
        val bounds = progressView.thumb.bounds
        val parent = currentTime.parent as ViewGroup
        val params = currentTime.layoutParams as MarginLayoutParams
        val parentWidth = parent.width - parent.paddingRight - params.rightMargin

        val start = (progressView.left + progressView.thumbOffset).toFloat()
        val end = progressView.right.toFloat() - progressView.thumbOffset.toFloat()

        // This is the label's x when centered over the thumb position, between the track's
        // thumb-offset ends.
        val x = start + (end - start) * (progress.toFloat() / max) -
                currentTime.width / 2.toFloat()

        val currentStart = x
        val currentEnd = (x + currentTime.width)
        var parentStart = currentTime.left.toFloat()

        // Left of the view's own position the label keeps it unchanged
        if (currentStart >= parentStart && currentEnd <= parentWidth
        ) {
            // When the centered label fits, it is positioned from the thumb's drawn bounds
            // instead, centered and shifted by the left padding.
            parentStart =
                (bounds.right - (bounds.right - bounds.left) / 2 - widthCurrentTimeView / 2 + progressView.paddingLeft).toFloat()
        } else if (currentStart >= parentStart) {
            // A label that would overflow to the right is pinned so that its right side meets
            // parentWidth.
            parentStart = (parentWidth - currentTime.width).toFloat()
        }

        return parentStart.toInt()
    }

    fun showQualityToggle() {
        quality.visibility = View.VISIBLE
    }

    fun hideQualityToggle() {
        quality.visibility = View.GONE
    }

    fun setTime(timeMs: Long, durationMs: Long) {

        // A negative duration leaves the texts and progress unchanged.
        if (durationMs < 0) {
            return
        }

        timeView.text = DateUtils.formatElapsedTime(timeMs / 1000)
        durationView.text = " / ${DateUtils.formatElapsedTime(durationMs / 1000)}"

        progressView.progress = getProgressPercent(timeMs)
    }

    fun addMarker(timeMs: Long) {
        // Marker positions need the player's duration, so no markers are added before setPlayer.
        if (player == null) return
        progressView.addMarker(getProgressPercent(timeMs))
    }

    fun clearMarkers() {
        progressView.clearMarkers()
    }

    fun showBuffering(show: Boolean) {
        // The secondary progress is cleared here because setBufferPosition stops updating it while
        // showBuffering is false.
        if (!show) {
            progressView.secondaryProgress = 0
        }
        showBuffering = show
    }

    fun prepare() {
        progressView.setOnTouchListener(this)
        quality.setOnClickListener(this)
        speedView.setOnClickListener(this)
        progressView.max = MAX_PROGRESS
    }

    private fun updateTime() {
        player?.apply {
            setTime(currentPosition, duration)
            setBufferPosition(bufferedPosition)
            // The listener is notified only when the whole second changes, for example from 4999
            // to 5000 ms, not on every 200 ms tick.
            if (currentPosition / 1000 != lastVideoPosition / 1000) {
                lastVideoPosition = currentPosition
                val progress = lastVideoPosition
                onProgressChangeListener?.onProgressChanged(progress)
            }
        }
    }

    private fun setBufferPosition(position: Long) {
        if (!showBuffering) return
        progressView.secondaryProgress = getProgressPercent(position)
    }

    private fun runLoop() {
        // Removing first keeps at most one update pending, however often state changes call this.
        removeCallbacks(updateProgressRunnable)
        postDelayed(updateProgressRunnable, 200L)
    }

    private fun getProgressPercent(timeMs: Long): Int {
        return player?.let {
            ((timeMs / it.duration.toFloat()) * progressView.max).toInt()
        } ?: 0
    }

    fun setCurrentVisible() {
        currentTime.visible()
    }

    fun setCurrentInvisible() {
        currentTime.invisible()
    }

}
