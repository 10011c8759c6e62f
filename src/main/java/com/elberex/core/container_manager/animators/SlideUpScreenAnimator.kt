package com.elberex.core.container_manager.animators

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View

/**
 * A screen that slides up from the bottom edge when it opens and back down when it is closed; the
 * screen underneath stays where it is.
 */
class SlideUpScreenAnimator : ScreenAnimator {

    override fun animateEnter(view: View, listener: Animator.AnimatorListener) = slide(view, listener, 1f, 0f)

    override fun animatePopOut(view: View, listener: Animator.AnimatorListener) = slide(view, listener, 0f, 1f)

    private fun slide(view: View, listener: Animator.AnimatorListener, from: Float, to: Float) {
        ValueAnimator.ofFloat(from, to).apply {
            addUpdateListener { view.translationY = view.height * (it.animatedValue as Float) }
            addListener(listener)
            start()
        }
    }
}
