/*
 * Turns each result entry's type string into an integer view type and then into a TestType, so
 * every card inflates the same layout but is drawn for its own category. RecyclerView calls
 * getItemViewType first, and its result drives onCreateViewHolder. onBindViewHolder then hands the
 * item at that position to the holder. A null item list counts as empty.
 */
package com.elberex.profile.screens.dashboard.adapter.myresults

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHorizontalAdapter
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class MyResultsAdapter(
    val clickListener: DashboardAdapter.WidgetClickListener
) : CommonWidgetHorizontalAdapter<WidgetList<ResultData>, ResultData>() {

    /**
     * The view-type codes start at 2. An unrecognised type string falls through to the base
     * class's view type, and onCreateViewHolder draws any code outside this set as TESTS.
     */
    companion object {
        const val tests = 2
        const val interviews = 3
        const val learningPrograms = 4
        const val events = 5
        const val all = 6
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonWidgetHolder<ResultData> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_widget_my_result_training, parent, false)

        // For example, type "learning_items" gives code 4 in getItemViewType and becomes
        // LEARNING_PROGRAMS here. The holder keeps this TestType for its whole life, so recycling
        // only reuses holders with the same code.
        val testType = when(viewType){
            tests -> MyResultsItemHolder.TestType.TESTS
            interviews -> MyResultsItemHolder.TestType.INTERVIEWS
            learningPrograms -> MyResultsItemHolder.TestType.LEARNING_PROGRAMS
            events -> MyResultsItemHolder.TestType.EVENTS
            all -> MyResultsItemHolder.TestType.ALL
            else -> MyResultsItemHolder.TestType.TESTS
        }

        return MyResultsItemHolder(view, testType, clickListener)
    }

    override fun getItemViewType(position: Int): Int {
        // If items is null, itemData is null and the base view type is returned.
        val itemData = items?.get(position)

        return when (itemData?.type){
            "tests" -> tests
            "interviews" -> interviews
            "learning_items" -> learningPrograms
            "events" -> events
            "all" -> all
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: CommonWidgetHolder<ResultData>, position: Int) {
        items?.let {
            // A null entry returns without binding, so a recycled holder keeps whatever it showed
            // before.
            val item = it[position] ?: return
            holder.onBind(item)
        }
    }
}
