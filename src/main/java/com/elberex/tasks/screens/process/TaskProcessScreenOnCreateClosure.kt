/*
 * Switches the screen between an empty placeholder and the field list based on an item count. With
 * zero items only the empty frame shows; otherwise the list and submit button show and the frame
 * is hidden.
 */
package com.elberex.tasks.screens.process

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.EmptyFrameView

internal class TaskProcessScreenOnCreateClosure(
    private val emptyFrameView: EmptyFrameView,
    private val submitButton: View,
    private val list: RecyclerView,
) : Function1<Int, Unit> {

    override fun invoke(itemCount: Int) {

        if (itemCount == 0) {
            emptyFrameView.visibility = View.VISIBLE
            submitButton.visibility = View.GONE
            list.visibility = View.GONE
        } else {
            emptyFrameView.visibility = View.GONE
            submitButton.visibility = View.VISIBLE
            list.visibility = View.VISIBLE
        }
    }
}
