/*
 * Feeds a list of ResultData to MyResultsTrainingHolder views, all inflated from one layout.
 * getItemViewType turns each item's type string into an int view type, and onCreateViewHolder
 * turns that int back into a TestType, so the two when blocks must stay in step. For example,
 * learning_items gives 4, which gives LEARNING_PROGRAMS.
 */
package com.elberex.core.view.results_widget.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.holders.MyResultsTrainingHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MyResultsAdapter(
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, ResultData, ScreenViewHolder<ResultData, BaseProfileMainPresenter<*, *, *, *, *>>>(presenter)  {

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder.
     */
    companion object {
        const val tests = 2
        const val interviews = 3
        const val learningPrograms = 4
        const val events = 5
        const val all = 6
    }

    /**
     * Assigning a new list redraws every row; changing the held list in place does not notify the
     * adapter.
     */
    var items = WidgetList<ResultData>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): ScreenViewHolder<ResultData, BaseProfileMainPresenter<*, *, *, *, *>> {
        return MyResultsTrainingHolder(
                inflateView(parent, R.layout.item_widget_my_result_training),
                presenter,
                when (type) {
                    // Codes other than these five fall back to TESTS.
                    tests -> MyResultsTrainingHolder.TestType.TESTS
                    interviews -> MyResultsTrainingHolder.TestType.INTERVIEWS
                    learningPrograms -> MyResultsTrainingHolder.TestType.LEARNING_PROGRAMS
                    events -> MyResultsTrainingHolder.TestType.EVENTS
                    all -> MyResultsTrainingHolder.TestType.ALL
                    else -> MyResultsTrainingHolder.TestType.TESTS
                }
        )
    }

    /**
     * Indexes the held list directly, so position must be below getItemCount.
     */
    override fun getItem(position: Int): ResultData = items[position]

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Type strings other than the five listed use the base class view type.
        return when(items[position].type) {
            "tests" -> tests
            "interviews" -> interviews
            "learning_items" -> learningPrograms
            "events" -> events
            "all" -> all
            else -> super.getItemViewType(position)
        }
    }
}
