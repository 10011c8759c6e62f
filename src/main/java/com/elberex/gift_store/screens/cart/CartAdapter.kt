/*
 * Shows cart items as components. Each row is bound by a CartComponentHolder inflated from
 * item_shop_cart_holder, and row clicks go to the listener given at construction. Stable ids let
 * the list track rows across updates and swipes.
 */
package com.elberex.gift_store.screens.cart

import android.view.View
import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class CartAdapter(
    private val listener: OnComponentClickListener
) : ComponentAdapter() {

    init {
        setHasStableIds(true)
    }

    /**
     * Takes the id from the item's IdComponent; items without one all report 0.
     */
    override fun getItemId(position: Int): Long = (items[position].data[IdComponent::class.java] as? IdComponent)?.id?.toLong() ?: 0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return CartComponentHolder(
            inflateView(parent, R.layout.item_shop_cart_holder),
            listener
        )
    }

    /**
     * Exposes the current items so the view can hand the whole cart to the presenter when an order
     * is placed.
     */
    fun getAdapterItems(): List<ComponentData> = items
}
