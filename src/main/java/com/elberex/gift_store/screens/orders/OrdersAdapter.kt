/*
 * Feeds the orders list from one flat list of Any, with the response's meta object first and its
 * orders after it. View type 0 becomes a category header holder and any other type becomes an
 * order holder. set replaces the whole list and redraws it. add appends further pages and
 * announces only the inserted range, so set must run before add for the header to sit at position
 * 0.
 */
package com.elberex.gift_store.screens.orders

import android.view.ViewGroup
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.OrdersResponse
import com.elberex.gift_store.screens.orders.holders.CategoryViewHolder
import com.elberex.gift_store.screens.orders.holders.OrdersViewHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import java.util.ArrayList

class OrdersAdapter(presenter: OrdersPresenter, private var timeHandler: ElberexTimeHandler) : ListAdapter<OrdersPresenter, Any, ScreenViewHolder<Any, OrdersPresenter>>(presenter) {

    private val data = ArrayList<Any>()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: OrdersPresenter): ScreenViewHolder<Any, OrdersPresenter> {
        // Because getItemViewType returns the position, type 0 comes only from position 0.
        return if (type == 0) {
            CategoryViewHolder(inflateView(parent, R.layout.item_category_holder), presenter)
        } else {
            OrdersViewHolder(inflateView(parent, R.layout.item_order), presenter, timeHandler)
        }
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun set(data: OrdersResponse) {
        this.data.clear()
        this.data.add(data.meta)
        this.data.addAll(data.orders)
        notifyDataSetChanged()
    }

    fun add(data: OrdersResponse) {
        // With meta plus 20 orders loaded, itemCount is 21, so a next page of 20 is announced as
        // inserted at positions 21 to 40.
        val itemCount = this.data.size
        this.data.addAll(data.orders)
        notifyItemRangeInserted(itemCount, data.orders.size)
    }

    // Position 0 holds the meta header, every other position is an order
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
