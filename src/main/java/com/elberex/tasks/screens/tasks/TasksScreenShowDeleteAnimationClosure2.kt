/*
 * Pins a row's container at a fixed leftward offset, whatever the animated value.
 */
package com.elberex.tasks.screens.tasks

import android.view.View
import com.elberex.core.toPx
import com.elberex.tasks.R

internal class TasksScreenShowDeleteAnimationClosure2(
    private val itemView: View?,
    private val screen: TasksScreen
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        // Skipped when itemView or its container is missing.
        itemView?.findViewById<View>(R.id.container)?.translationX = -screen.context.toPx(72f).toFloat()
    }
}
