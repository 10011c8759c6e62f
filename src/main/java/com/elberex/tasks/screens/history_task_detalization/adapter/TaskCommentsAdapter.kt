/*
 * Supplies a list adapter that inflates the task comment item layout for each row and hands every
 * created TaskCommentHolder the same scrollBack callback.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.View
import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R

class TaskCommentsAdapter(
    private val scrollBack: (Int) -> Unit
) : ComponentAdapter() {
    /**
     * The type and presenter arguments are not used, so every row, whatever its view type, becomes
     * a TaskCommentHolder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view: View = inflateView(parent, R.layout.item_task_comment)
        return TaskCommentHolder(
            view,
            scrollBack
        )
    }
}
