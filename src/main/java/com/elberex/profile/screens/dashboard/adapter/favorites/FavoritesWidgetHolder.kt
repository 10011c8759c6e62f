/*
 * Hosts the favorites section of the dashboard: a titled group whose horizontal list is driven by
 * a FavoritesAdapter. onBind hands only WidgetListComponentData to the adapter and ignores every
 * other widget data type. The adapter created here carries an observer that hides both the title
 * and the list whenever the adapter holds no items. Removals started from item holders can
 * therefore collapse the whole section without the group being bound again.
 */
package com.elberex.profile.screens.dashboard.adapter.favorites

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetListComponentData
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter
import com.elberex.profile.screens.dashboard.adapter.WidgetGroupHolder

class FavoritesWidgetHolder(view: View,
                            clickListener: DashboardAdapter.WidgetClickListener,
                            scrollListener: HorizontalScrollListener.ScrollEventListener)
    : WidgetGroupHolder<WidgetListComponentData, ComponentData>(view, clickListener, scrollListener) {

    private val list: RecyclerView = view.findViewById(R.id.list)

    /**
     * A tap on the group header reports only the section key, with no item id or data.
     */
    override fun onWidgetClick() {
        clickListener.onWidgetClick("favorites")
    }

    override fun setItems(items: WidgetListComponentData) {
        adapter.setData(items)
    }

    override fun onBind(actualData: WidgetData, title: String) {
        super.onBind(actualData, title)
        (actualData as? WidgetListComponentData)?.let {
            setItems(it)
        }
    }

    override fun createAdapter(): FavoritesAdapter {
        val adapter = FavoritesAdapter(clickListener)

        // Range changes, inserts and removals all route into onChanged, so they share one
        // visibility check. For example, removing the last favorite drops itemCount to 0 and hides
        // the section.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                onChanged()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                onChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                onChanged()
            }

            override fun onChanged() {
                super.onChanged()
                if (adapter.itemCount == 0) {
                    titleTv.visibility = View.GONE
                    list.visibility = View.GONE
                } else {
                    titleTv.visibility = View.VISIBLE
                    list.visibility = View.VISIBLE
                }
            }
        })
        return adapter
    }
}
