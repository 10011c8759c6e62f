package com.elberex.certification.screens.questions.base

import android.os.Handler
import android.os.Looper
import javax.inject.Inject

/**
 * Counts a test's time limit down once a second on the main thread and reports the seconds left
 * to [onTimeListener]; the count stops at zero, while paused, and while [isEnabled] is false.
 */
class TimeController @Inject constructor() {

    interface OnTimeListener {
        fun onTime(seconds: Long)
    }

    var onTimeListener: OnTimeListener? = null

    /** False stops the ticks for good (the test was finished). */
    var isEnabled: Boolean = true
        set(value) {
            field = value
            if (!value) pause()
        }

    /** Seconds left. */
    var time: Long = 0
        private set

    private var running = false
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            if (!running || !isEnabled) return
            time = (time - 1).coerceAtLeast(0)
            onTimeListener?.onTime(time)
            if (time > 0) handler.postDelayed(this, SECOND) else running = false
        }
    }

    fun startTimer(seconds: Int) {
        time = seconds.toLong()
        running = false
        handler.removeCallbacks(tick)
        onTimeListener?.onTime(time)
        resume()
    }

    fun pause() {
        handler.removeCallbacks(tick)
        running = false
    }

    fun resume() {
        if (running || !isEnabled || time <= 0) return
        running = true
        handler.postDelayed(tick, SECOND)
    }

    private companion object {
        const val SECOND = 1000L
    }
}
