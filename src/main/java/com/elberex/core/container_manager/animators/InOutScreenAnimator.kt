/*
 * Drives two ViewAnimation curves with a fresh ValueAnimator per call, attaching the caller's
 * listener and starting at once. Enter and out run the in and out curves forward, fraction 0 to 1.
 * The pop variants reverse, running 1 to 0, so a pop re-enters by undoing the out curve and leaves
 * by undoing the in curve.
 */
package com.elberex.core.container_manager.animators

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import com.elberex.core.container_manager.animations.ViewAnimation

internal open class InOutScreenAnimator(
    private val animationIn: ViewAnimation,
    private val animationOut: ViewAnimation,
) : ScreenAnimator {

    override fun animateEnter(view: View, listener: Animator.AnimatorListener) {
        animate { animationIn.update(view, it) }.also {
            it.addListener(listener)
            it.start()
        }
    }

    override fun animateOut(view: View, listener: Animator.AnimatorListener) {
        animate { animationOut.update(view, it) }.also {
            it.addListener(listener)
            it.start()
        }
    }

    override fun animatePopEnter(view: View, listener: Animator.AnimatorListener) {
        animate { animationOut.update(view, it) }.also {
            it.addListener(listener)
            it.reverse()
        }
    }

    override fun animatePopOut(view: View, listener: Animator.AnimatorListener) {
        animate { animationIn.update(view, it) }.also {
            it.addListener(listener)
            it.reverse()
        }
    }

    /**
     * Returns the animator unstarted so callers can attach listeners before starting or reversing
     * it.
     */
    protected fun animate(update: (Float) -> Unit): ValueAnimator {

        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.addUpdateListener {
            update(it.animatedFraction)
        }
        return valueAnimator
    }
}
