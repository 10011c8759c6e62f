/*
 * Plays an endless three-step fade across three triangle icons. Each of three ValueAnimators fades
 * one icon from 1 to 0.6 and, on ending, starts the next one while isAnimateInProcess is true,
 * with the third restarting the first. start resets the view and begins the chain; stop clears the
 * flag, cancels all three animators and restores a staggered resting look.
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

class RewindInfinityView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val triangleContainer: LinearLayout by lazy {
        findViewById(R.id.triangle_container)
    }
    private val icon1: ImageView by lazy {
        findViewById(R.id.icon_1)
    }
    private val icon2: ImageView by lazy {
        findViewById(R.id.icon_2)
    }
    private val icon3: ImageView by lazy {
        findViewById(R.id.icon_3)
    }

    /**
     * Read by each animator's end listener to decide whether to chain on.
     */
    var isAnimateInProcess = false

    var cycleDuration: Long = 750
        set(value) {
            // Each icon gets a third of the cycle: 750 gives 250 ms each, and 1000 gives 333 with
            // the remainder dropped. The initial 750 bypasses this setter.
            val animationSegment: Long = value / 3
            firstAnimator.duration = animationSegment
            secondAnimator.duration = animationSegment
            thirdAnimator.duration = animationSegment

            field = value
        }

    /**
     * if true triangles will be rotated to 0 degrees
     * else rotate to 180 degrees
     */
    var isForward: Boolean = true
        set(value) {
            // Rotating the container flips all three triangles at once.
            triangleContainer.rotation = if (value) 0f else 180f
            field = value
        }

    /**
     * triangle icon resource id
     */
    @get:DrawableRes
    var icon: Int = R.drawable.ic_play_triangle
        set(value) {
            // Non-positive ids leave the images unchanged but are still stored.
            if (value > 0) {
                icon1.setImageResource(value)
                icon2.setImageResource(value)
                icon3.setImageResource(value)
            }
            field = value
        }

    init {
        // Must run before the animator properties below, whose initializers touch the icons and so
        // trigger their lazy lookups.
        LayoutInflater.from(context).inflate(R.layout.rewind_view, this, true)
    }

    private val firstAnimator: ValueAnimator = ValueAnimator().apply {
        duration = cycleDuration / 3
        setFloatValues(1f, 0.6f)
        // Each animator's setup sets all icons to 0.6, so before any start they all rest at 0.6.
        icon1.alpha = 0.6f
        icon2.alpha = 0.6f
        icon3.alpha = 0.6f

        addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            icon1.alpha = animatedValue
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (isAnimateInProcess) secondAnimator.start()
            }
        })
    }

    private val secondAnimator: ValueAnimator = ValueAnimator().apply {
        duration = cycleDuration / 3
        setFloatValues(1f, 0.6f)
        icon1.alpha = 0.6f
        icon2.alpha = 0.6f
        icon3.alpha = 0.6f

        addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            icon2.alpha = animatedValue
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (isAnimateInProcess) thirdAnimator.start()
            }
        })
    }

    private val thirdAnimator: ValueAnimator = ValueAnimator().apply {
        duration = cycleDuration / 3
        setFloatValues(1f, 0.6f)
        icon1.alpha = 0.6f
        icon2.alpha = 0.6f
        icon3.alpha = 0.6f

        addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            icon3.alpha = animatedValue
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Closes the loop: the third segment hands back to the first.
                if (isAnimateInProcess) firstAnimator.start()
            }
        })
    }

    /**
     * start infinity cycle of animation of triangle icons
     */
    fun start() {
        // Stopping first cancels any running chain so two loops never overlap.
        stop()
        isAnimateInProcess = true
        firstAnimator.start()
    }

    /**
     * stop infinity cycle of animation of triangle icons
     */
    fun stop() {
        // Cleared before cancelling because cancel also fires onAnimationEnd, whose listeners then
        // see false and start nothing.
        isAnimateInProcess = false
        firstAnimator.cancel()
        secondAnimator.cancel()
        thirdAnimator.cancel()
        reset()
    }

    private fun reset() {
        // The resting state brightens from icon1 to icon3: 0.3, 0.6, then 1.
        icon1.alpha = 0.3f
        icon2.alpha = 0.6f
        icon3.alpha = 1f
    }
}
