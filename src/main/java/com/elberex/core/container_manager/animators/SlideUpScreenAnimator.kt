package com.elberex.core.container_manager.animators

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View

/**
 * Slides a screen (a bottom panel) up from the bottom edge when it opens and back down when it
 * leaves, whether closed or popped; the screen beneath stays still.
 */
class SlideUpScreenAnimator : ScreenAnimator {

    override fun animateEnter(view: View, listener: Animator.AnimatorListener) {
        slide(view, listener) { view.translationY = view.height * (1f - it) }
    }

    override fun animateOut(view: View, listener: Animator.AnimatorListener) {
        slide(view, listener) { view.translationY = view.height * it }
    }

    override fun animatePopOut(view: View, listener: Animator.AnimatorListener) {
        animateOut(view, listener)
    }

    private fun slide(view: View, listener: Animator.AnimatorListener, update: (Float) -> Unit) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener { update(it.animatedFraction) }
        animator.addListener(listener)
        animator.start()
    }
}
