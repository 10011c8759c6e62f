/*
 * Base holder for dashboard widgets that show a title above a horizontal list of entries. A click
 * on the title goes to onWidgetClick, and subclasses supply the inner adapter through
 * createAdapter and feed it with setItems.
 */
package com.elberex.profile.screens.dashboard.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.WidgetData

abstract class WidgetGroupHolder<D : WidgetData, I>(
    view: View,
    val clickListener: DashboardAdapter.WidgetClickListener,
    scrollListener: HorizontalScrollListener.ScrollEventListener
) : CommonWidgetHolder<WidgetData>(view) {

    private val list by lazy {
        itemView.findViewById<RecyclerView>(R.id.list)
    }
    val titleTv by lazy {
        itemView.findViewById<TextView>(R.id.title)
    }

    /**
     * Created on first access rather than in init, so createAdapter is not called from this
     * constructor. The list must have no adapter yet, otherwise the !! throws.
     */
    protected val adapter: CommonWidgetHorizontalAdapter<D, I> by lazy {
        val adapter = if (list.adapter == null) createAdapter() else null
        list.adapter = adapter
        adapter!!
    }

    init {
        titleTv.setOnClickListener {
            onWidgetClick()
        }
        list.apply {
            // Nested scrolling is off and the layout is horizontal so the inner list scrolls
            // sideways inside the vertical dashboard; scroll events reach the shared listener.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            addOnScrollListener(HorizontalScrollListener(scrollListener))
        }
    }

    open fun hideArrow() {
        titleTv.setCompoundDrawables(null, null, null, null)
    }

    open fun onWidgetClick() {

    }

    override fun onBind(actualData: WidgetData, title: String) {
        super.onBind(actualData, title)
        titleTv.text = title
    }

    open fun setItems(items: D) {
        adapter.setData(items)
    }

    abstract fun createAdapter(): CommonWidgetHorizontalAdapter<D, I>
}
