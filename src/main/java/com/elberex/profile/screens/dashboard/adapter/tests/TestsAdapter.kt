/*
 * Supplies the horizontal list of test cards inside the tests dashboard widget, inflating each
 * card from the shared material layout and binding it to one Test taken from the held TestData.
 */
package com.elberex.profile.screens.dashboard.adapter.tests

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.view.results_widget.Test
import com.elberex.core.view.results_widget.TestData
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHorizontalAdapter
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class TestsAdapter(
    val clickListener: DashboardAdapter.WidgetClickListener
) : CommonWidgetHorizontalAdapter<TestData, Test>() {
    /**
     * Every card gets the same listener, so taps inside the list reach the dashboard's handler.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): CommonWidgetHolder<Test> {
        return TestsItemHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.material_holder_ds, parent, false),
            clickListener
        )
    }

    /**
     * Counts zero when no data is held or its tests list is null, so the list just stays empty.
     */
    override fun getItemCount(): Int {
        return items?.tests?.size ?: 0
    }

    override fun onBindViewHolder(holder: CommonWidgetHolder<Test>, position: Int) {
        // A null entry at this position leaves the holder unbound, so it keeps whatever it showed
        // before.
        items?.tests?.get(position)?.let {
            holder.onBind(it)
        }
    }

}
