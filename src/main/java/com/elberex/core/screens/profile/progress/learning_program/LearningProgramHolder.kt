/*
 * Places the learning program row in the profile progress widget group. The base holder gets its
 * LearningProgramAdapter from createAdapter, and setItems hands each incoming widget list straight
 * to that adapter's data, which redraws the row.
 */
package com.elberex.core.screens.profile.progress.learning_program

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.WidgetListComponentData

class LearningProgramHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
    scrollListener: HorizontalScrollListener.ScrollEventListener
) : WidgetGroupHolder<LearningProgramAdapter, WidgetListComponentData>(view, presenter, scrollListener) {

    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }

    /**
     * Taps on the group itself are ignored; taps on single entries are handled by
     * LearningProgramItemHolder.
     */
    override fun onWidgetClick() {
        // do nothing
    }

    override fun setItems(items: WidgetListComponentData) {
        adapter.data = items
    }

    init {
        // Removes all four compound drawables, so the title shows text only.
        title.setCompoundDrawables(null, null, null,null)
    }

    override fun createAdapter(): LearningProgramAdapter = LearningProgramAdapter(presenter)

}
