/*
 * Slides a row's container linearly from minus the toPx(72f) offset at value 0 back to zero at
 * value 1, so 0.5 gives half the offset.
 */
package com.elberex.tasks.screens.tasks

import android.view.View
import com.elberex.core.toPx
import com.elberex.tasks.R

internal class TasksScreenShowDeleteAnimationClosure3(
    private val itemView: View?,
    private val screen: TasksScreen
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        itemView?.findViewById<View>(R.id.container)?.translationX =
                -screen.context.toPx(72f) + screen.context.toPx(72f) * value
    }
}
