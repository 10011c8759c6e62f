/*
 * Keeps one indicator entry per position, with only the first marked as selected, and reports how
 * many there are to a RecyclerView.
 */
package com.elberex.profile.screens.dashboard.adapter.banners

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R

class IndicatorAdapter : RecyclerView.Adapter<IndicatorAdapter.IndicatorHolder>() {

    val data: MutableList<Pair<Int, Boolean>> = mutableListOf()


    /**
     * Appends count + 1 entries from the inclusive range without clearing earlier ones: count 2
     * adds (0,true), (1,false), (2,false). A negative count adds nothing but still notifies.
     */
    fun setItems(count: Int) {
        if (count >= 0) {
            (0..count).forEach { data.add(Pair(it, it == 0)) }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndicatorHolder {
        return IndicatorHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_indicator_holder, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: IndicatorHolder, position: Int) {
        holder.onBind()
    }

    class IndicatorHolder(view: View) : RecyclerView.ViewHolder(view){

        fun onBind() {

        }

    }
}
