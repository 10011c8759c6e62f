/*
 * Adapts a page of shop items to a grid, inflating one item layout per row and using
 * ShopItemComponentHolder to bind it. It gives RecyclerView stable ids taken from each item's
 * IdComponent. Binding the last row asks the pagination object for more data.
 */
package com.elberex.gift_store.screens.main.adapter

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ShopItemsComponentAdapter(
    private val pagination: ScrollDownPagination,
    private val listener: OnComponentClickListener,
) : ComponentAdapter() {

    init {
        // Stable ids let RecyclerView match rows across data changes, which relies on getItemId
        // returning the same value for the same item.
        setHasStableIds(true)
    }

    /**
     * An item without an IdComponent gets id 0, so several such items would share that id.
     */
    override fun getItemId(position: Int): Long =
        items[position].getComponentWith<IdComponent>()?.id?.toLong() ?: 0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view = inflateView(parent, R.layout.item_shop_grid)

        return ShopItemComponentHolder(view, listener)
    }

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
        // With 20 items, binding position 19 calls onScrollIsDown, and every later rebind of that
        // last row calls it again.
        if (position == itemCount - 1) pagination.onScrollIsDown()
    }
}
