/*
 * Slides a view in from 30% of its width to zero as the fraction goes from 0 to 1, but a view that
 * is its parent's only child is never offset.
 */
package com.elberex.core.container_manager.animations

import android.view.View
import android.view.ViewGroup

internal class SlideInViewAnimation : ViewAnimation {

    override fun update(view: View, delta: Float) {
        val parent = view.parent as? ViewGroup
        if (parent?.childCount == 1) {
            view.translationX = 0f
        } else {
            view.translationX = view.width * 0.3f * (1f - delta)
        }
    }
}
