/*
 * Shows three icons in a row and pulses them one after another. Three chained ValueAnimators each
 * fade one icon from full alpha down to 0.6, and the end of each one starts the next. start resets
 * the icons and launches the chain, and stop cancels it and returns every icon to 0.6. The last
 * animator leaves a graded 0.3/0.6/1.0 state. Direction is flipped by rotating the icon container,
 * and the cycle length is split evenly across the three steps.
 */
package com.elberex.core.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.core.R

class RewindView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    /**
     * Set by start and cleared either when the third animator ends or when stop runs.
     */
    var isAnimateInProcess: Boolean = false

    private val triangleContainer by lazy {
        findViewById<LinearLayout>(R.id.triangle_container)
    }

    private val icon1 by lazy {
        findViewById<ImageView>(R.id.icon_1)
    }

    private val icon2 by lazy {
        findViewById<ImageView>(R.id.icon_2)
    }

    private val icon3 by lazy {
        findViewById<ImageView>(R.id.icon_3)
    }

    var cycleDuration: Long = 750
        set(value) {
            // Integer division splits the cycle into three equal steps, so 750 gives 250 ms each,
            // while 1000 gives 333 ms each and 999 ms in total.
            firstAnimator.duration = value / 3
            secondAnimator.duration = value / 3
            thirdAnimator.duration = value / 3
            field = value
        }

    var isForward: Boolean = true
        set(value) {
            // Rotating the whole container by 180 degrees mirrors the triangles, so the sweep
            // points the other way without reordering the icons.
            triangleContainer.rotation = if (value) 0f else 180f
            field = value
        }

    @DrawableRes
    var icon = R.drawable.ic_play_triangle
        set(value) {
            // Non-positive ids leave the current images untouched, yet the value is still stored;
            // the default value does not run this setter, so the layout's own images stay until
            // icon is assigned.
            if (value > 0) {
                icon1.setImageResource(value)
                icon2.setImageResource(value)
                icon3.setImageResource(value)
            }
            field = value
        }

    /**
     * Inflation must come before the animator properties below, because their initializers touch
     * icon1 to icon3, and Kotlin runs property initializers and init blocks in declaration order.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.rewind_view, this, true)
    }

    // Each animator fades its icon and hands over to the next one in the chain
    private val firstAnimator = ValueAnimator().apply {
        duration = cycleDuration / 3
        setFloatValues(1f, 0.6f)
        // Every animator initializer puts all three icons into the same 0.6 idle state that reset
        // produces.
        icon1.alpha = 0.6f
        icon2.alpha = 0.6f
        icon3.alpha = 0.6f
        addUpdateListener {
            val value = it.animatedValue as Float
            icon1.alpha = value
        }

        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                secondAnimator.start()
            }
        })
    }

    private val secondAnimator = ValueAnimator().apply {
        duration = cycleDuration / 3
        setFloatValues(1f, 0.6f)
        icon1.alpha = 0.6f
        icon2.alpha = 0.6f
        icon3.alpha = 0.6f
        addUpdateListener {
            val value = it.animatedValue as Float
            icon2.alpha = value
        }

        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                thirdAnimator.start()
            }
        })
    }

    private val thirdAnimator = ValueAnimator().apply {
        duration = cycleDuration / 3
        setFloatValues(1f, 0.6f)
        icon1.alpha = 0.6f
        icon2.alpha = 0.6f
        icon3.alpha = 0.6f
        addUpdateListener {
            val value = it.animatedValue as Float
            icon3.alpha = value
        }

        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Final graded state, the same one setDefaultState applies, with the third icon
                // brightest.
                icon1.alpha = 0.3f
                icon2.alpha = 0.6f
                icon3.alpha = 1.0f
                isAnimateInProcess = false
            }
        })
    }

    fun start() {
        // Stopping first cancels any running step and resets alpha, so a restart always begins
        // from the idle state.
        stop()
        isAnimateInProcess = true
        firstAnimator.start()
    }

    fun stop() {
        // ValueAnimator.cancel on a running animator also calls onAnimationEnd, which starts the
        // next step; cancelling in chain order stops each step this triggers, and reset then
        // overrides the alphas left by the third end handler.
        firstAnimator.cancel()
        secondAnimator.cancel()
        thirdAnimator.cancel()
        isAnimateInProcess = false

        reset()
    }

    fun reset() {
        icon1.alpha = 0.6f
        icon2.alpha = 0.6f
        icon3.alpha = 0.6f
    }

    /**
     * Applies the finished look of the chain without running any animator.
     */
    fun setDefaultState() {
        icon1.alpha = 0.3f
        icon2.alpha = 0.6f
        icon3.alpha = 1.0f
    }
}
