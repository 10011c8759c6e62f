/*
 * Builds an unstarted 0-to-1 ValueAnimator that passes each frame's animated fraction to the given
 * callback.
 */
package com.elberex.core.container_manager.animators

import android.animation.ValueAnimator

internal open class InOutViewAnimator {

    fun animate(update: (Float) -> Unit): ValueAnimator {

        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.addUpdateListener {
            update(it.animatedFraction)
        }
        return valueAnimator
    }
}
