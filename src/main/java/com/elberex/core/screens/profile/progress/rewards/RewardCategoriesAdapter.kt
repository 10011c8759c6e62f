/*
 * Holds the category rows shown above the rewards. RewardsHolder calls showCategories with the
 * widget's categories, and each row is drawn by a CategoryHolder.
 */
package com.elberex.core.screens.profile.progress.rewards

import android.annotation.SuppressLint
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.inflate
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.types.base.presenter.Presenter

class RewardCategoriesAdapter<P>(presenter: P) :
    ListAdapter<P, ComponentData, CategoryHolder<P>>(presenter)
    where P : Presenter<*, *, *, *>, P : WidgetClick {
    /**
     * Private copy of the rows: showCategories clears and refills it, and getItem and getItemCount
     * read it.
     */
    private val categories: MutableList<ComponentData> = mutableListOf()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: P,
    ): CategoryHolder<P> {
        // Every row inflates reward_category_component, whatever the type.
        return CategoryHolder(parent.inflate(R.layout.reward_category_component), presenter)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showCategories(list: List<ComponentData>) {
        // Clearing first means a single category or an empty list leaves zero rows: a list of 1
        // gives getItemCount 0, while a list of 3 gives 3.
        categories.clear()
        if (list.size > 1) {// categories are shown only when there is more than one
            categories.addAll(list)
        }
        notifyDataSetChanged()
    }
    override fun getItem(position: Int): ComponentData = categories[position]

    override fun getItemCount(): Int = categories.size
}
