package com.elberex.core.container_manager.animations

import android.view.View

/**
 * Sets a view to the given point of an animation, delta running from 0 to 1.
 */
interface ViewAnimation {
    fun update(view: View, delta: Float)
}
