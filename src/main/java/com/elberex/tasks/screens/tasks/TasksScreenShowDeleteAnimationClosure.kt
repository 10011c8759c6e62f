/*
 * Slides an item's container left in proportion to a progress value.
 */
package com.elberex.tasks.screens.tasks

import android.view.View

import com.elberex.core.toPx
import com.elberex.tasks.R

internal class TasksScreenShowDeleteAnimationClosure(private val itemView: View?, private val screen: TasksScreen): (Float) ->Unit{
    override fun invoke(it: Float) {
        itemView?.findViewById<View>(R.id.container)?.apply {
            // Progress 0 gives no shift, 0.5 gives half of toPx(72f) to the left, and 1 gives the
            // full amount.
            translationX = -screen.context.toPx(72f) * it
        }
    }
}
