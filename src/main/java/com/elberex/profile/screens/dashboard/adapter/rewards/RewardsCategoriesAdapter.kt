/*
 * Shows reward categories as a list of clickable views. Each click goes to the dashboard listener
 * as a "badge" click that carries the Category held in the item's ItemComponent. setData replaces
 * the whole list and redraws it. It drops input with a single category, so the list is either
 * empty or has two or more entries.
 */
package com.elberex.profile.screens.dashboard.adapter.rewards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.Category
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ItemComponent
import com.elberex.core.view.RewardsCategoryView
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class RewardsCategoriesAdapter(
    val clickListener: DashboardAdapter.WidgetClickListener
) : RecyclerView.Adapter<RewardsCategoriesAdapter.CategoryHolder>() {

    private val categories = mutableListOf<ComponentData>()

    class CategoryHolder(view: View, val clickListener: DashboardAdapter.WidgetClickListener) : RecyclerView.ViewHolder(view) {

        // The view is looked up on first use and then reused across every later bind of this
        // holder.
        private val rewardCategoryView: RewardsCategoryView by lazy { itemView.findViewById<RewardsCategoryView>(R.id.reward_category_view) }

        fun onBind(actualData: ComponentData) {
            rewardCategoryView.setData(actualData)
            // The listener is set again on each bind so the click always sends the category this
            // row currently shows.
            itemView.setOnClickListener {
                clickListener.onWidgetClick(
                    "badge",
                    -1,
                    (actualData.data[ItemComponent::class.java] as? ItemComponent)?.value as Category
                )
            }
        }
    }

    fun setData(list: List<ComponentData>) {
        // Clearing first means an earlier list never lingers: a later one-item list leaves the
        // adapter empty instead of keeping old rows.
        categories.clear()
        // A single category is not shown
        if (list.size > 1) {
            // For example, three categories give three rows, while one category gives none.
            categories.addAll(list)
        }
        // The whole list is swapped at once, so every row is redrawn.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.reward_category_component, parent, false)
        return CategoryHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        holder.onBind(categories[position])
    }
}
