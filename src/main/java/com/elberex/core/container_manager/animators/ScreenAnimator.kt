/*
 * Default transitions start the view's ViewPropertyAnimator with only the listener attached and no
 * property requested, so nothing moves. That animator is shared per view, so setListener replaces
 * any earlier listener on it.
 */
package com.elberex.core.container_manager.animators

import android.animation.Animator
import android.view.View

interface ScreenAnimator {

    fun animateEnter(view: View, listener: Animator.AnimatorListener) {
        view.animate().setListener(listener).start()
    }

    fun animateOut(view: View, listener: Animator.AnimatorListener) {
        view.animate().setListener(listener).start()
    }

    fun animatePopEnter(view: View, listener: Animator.AnimatorListener) {
        view.animate().setListener(listener).start()
    }

    fun animatePopOut(view: View, listener: Animator.AnimatorListener) {
        view.animate().setListener(listener).start()
    }
}
