package com.elberex.core.container_manager.animations

import android.view.View

internal class SlideOutViewAnimation : ViewAnimation {

    /**
     * Shifts the leaving view left by up to 30% of its width; delta 0 gives 0, delta 1 gives
     * -0.3 × width.
     */
    override fun update(view: View, delta: Float) {
        view.translationX = -view.width * 0.3f * delta
    }
}
