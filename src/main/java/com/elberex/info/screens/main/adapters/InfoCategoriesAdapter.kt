/*
 * Shows the knowledge base catalogs as a list in which every row, whatever its view type, is a
 * CategoryHolder. Each row is built from the item_info_category layout and shares the one click
 * listener.
 */
package com.elberex.info.screens.main.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.info.R
import com.elberex.info.screens.main.holders.CategoryHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The catalogs of the knowledge base home, one row each.
 */
class InfoCategoriesAdapter(private val listener: OnComponentClickListener) : ComponentAdapter() {

    /**
     * The type and presenter arguments are not used. The row is inflated without being attached,
     * so the list adds it itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> = CategoryHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_info_category, parent, false),
        listener
    )
}
