/*
 * Renders a category header row in the orders list. The order count from a MetaDto is written into
 * one text view, using the plural form that matches that count.
 */
package com.elberex.gift_store.screens.orders.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.quantityString
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.MetaDto
import com.elberex.gift_store.screens.orders.OrdersPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class CategoryViewHolder(
    itemView: View,
    presenter: OrdersPresenter
) : ScreenViewHolder<Any, OrdersPresenter>(itemView, presenter) {

    private val categoryName: TextView by lazy { itemView.findViewById<TextView>(R.id.category_name) }

    override fun refreshState(actualData: Any) {
        // Any item that is not a MetaDto throws ClassCastException. totalCount is passed twice:
        // once to pick the plural form and once as the format argument.
        val actualData = actualData as MetaDto
        categoryName.text = quantityString(
            R.plurals.giftstore_order_plural_text,
            actualData.totalCount,
            actualData.totalCount
        )
    }

}
