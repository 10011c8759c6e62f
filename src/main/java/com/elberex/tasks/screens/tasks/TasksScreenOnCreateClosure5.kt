/*
 * Switches between the empty placeholder and the list, based on an item count.
 */
package com.elberex.tasks.screens.tasks

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.views.EmptyFrameView

internal class TasksScreenOnCreateClosure5(private val emptyView: EmptyFrameView, private val list: RecyclerView): (Int)-> Unit {
    override fun invoke(itemCount: Int) {
        // Only a positive count shows the list, so a count of 0 hides the list and shows the empty
        // frame.
        if (itemCount > 0) {
            emptyView.visibility = View.GONE
            list.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.VISIBLE
            list.visibility = View.GONE
        }
    }
}
