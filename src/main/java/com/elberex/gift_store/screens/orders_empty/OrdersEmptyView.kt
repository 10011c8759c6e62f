/*
 * Screen shown when there are no orders. It is titled with the orders text and has one button that
 * asks the presenter to open the main screen.
 */
package com.elberex.gift_store.screens.orders_empty

import android.view.View
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.base.AndroidView

class OrdersEmptyView : AndroidView<OrdersEmptyPresenter>() {

    override fun getTitle(): String = context.getString(R.string.giftstore_orders_text)


    override fun bindView(view: View) {
        view.findViewById<View>(R.id.empty_button).setOnClickListener {
            presenter.startMainScreen()
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_orders_empty
}
