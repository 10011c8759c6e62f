/*
 * Wraps Android's CountDownTimer so a countdown can be paused and resumed. CountDownTimer.start
 * always counts from the duration the timer was built with, so resume and restart each build a new
 * InternalTimer. The inner timer saves the remaining time on each tick and passes ticks and finish
 * to the onTick and onFinish callbacks. setTimes must be called first, because every other method
 * does nothing while no timer exists.
 */
package com.elberex.core.services.time

import android.os.CountDownTimer

class ElberexCountDownTimer {
    private var millisInFuture = 0L
    private var millisUntilFinished = 0L
    private var countDownInterval = 0L
    private var isRunning = false

    private var timer: InternalTimer? = null

    var onFinish: (() -> Unit)? = null
    var onTick: ((Long) -> Unit)? = null

    private class InternalTimer(
        private val parent: ElberexCountDownTimer,
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval){

        /**
         * Starts at this timer's own duration and is updated on each tick, so resumeTimer knows
         * where to continue.
         */
        var millisUntilFinished = millisInFuture

        override fun onFinish() {
            millisUntilFinished = 0L
            parent.onFinish?.invoke()
        }

        override fun onTick(millisUntilFinished: Long) {
            this.millisUntilFinished = millisUntilFinished
            parent.onTick?.invoke(millisUntilFinished)
        }
    }

    fun setTimes(millisInFuture: Long, countDownInterval: Long) {
        this.millisInFuture = millisInFuture
        this.countDownInterval = countDownInterval
        this.millisUntilFinished = millisInFuture
        timer?.cancel()
        timer = InternalTimer(this, millisInFuture, countDownInterval)
    }

    fun destroy() {
        timer?.cancel()
        timer = null
    }

    fun pauseTimer() {
        timer?.cancel()
        isRunning = false
    }

    fun resumeTimer() {
        timer?.also {
            // Resumes only when paused with time left. For example, after pauseTimer at 4000 ms
            // remaining, the new timer counts down from 4000 ms with the same interval.
            if (isRunning.not() && it.millisUntilFinished > 0) {
                timer = InternalTimer(
                    this,
                    it.millisUntilFinished,
                    countDownInterval
                )
                startTimer()
            }
        }
    }

    fun startTimer() {
        timer?.also {
            it.cancel()
            it.start()
            isRunning = true
        }
    }

    fun restartTimer() {
        timer?.also {
            it.cancel()
            // Uses the full duration from setTimes, not the remaining time.
            timer = InternalTimer(
                this,
                millisInFuture,
                countDownInterval
            )
            startTimer()
        }
    }

    fun destroyTimer() {
        timer?.cancel()
    }
}
