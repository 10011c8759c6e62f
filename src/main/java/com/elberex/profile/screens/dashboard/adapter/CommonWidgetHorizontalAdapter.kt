/*
 * Generic base adapter for the horizontal list inside a widget group; it holds one widget data
 * object and inflates an empty placeholder row for every position.
 */
package com.elberex.profile.screens.dashboard.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.view.results_widget.WidgetData
import com.elberex.profile.R

/**
 * @param D тип данных виджета
 * @param I тип объекта списка виджета
 */
open class CommonWidgetHorizontalAdapter<D : WidgetData, I> : RecyclerView.Adapter<CommonWidgetHolder<I>>() {

    open var items: D? = null

    /**
     * Swaps in the whole data object and redraws every row, since there is no per-item diff.
     */
    fun setData(items: D) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonWidgetHolder<I> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty_widget, parent, false)
        return CommonWidgetHolder(view)
    }

    override fun getItemCount(): Int {
        return 0
    }

    override fun onBindViewHolder(holder: CommonWidgetHolder<I>, position: Int) {
    }
}
