/*
 * Shows the orders list and the send-us button, and turns scrolling into page requests for the
 * presenter. The scroll listener gets the presenter's PaginationMetaInfo through setPaginationMeta
 * and calls back into this view through isLoading and onRequestItem. paginationLoading is set when
 * a request goes out. It is cleared by whichever of setItems, addItems or showNetworkErrorMessage
 * the presenter calls next.
 */
package com.elberex.gift_store.screens.orders

import android.view.View
import com.elberex.core.services.Notifier
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.core.view.pagination.PaginationDownScrollListener
import com.elberex.core.view.pagination.PaginationListener
import com.elberex.core.view.pagination.PaginationMetaInfo
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.OrdersResponse
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import javax.inject.Inject

class OrdersView @Inject constructor(private var timeHandler: ElberexTimeHandler) : AndroidListView<OrdersPresenter, OrdersAdapter>(), PaginationListener {

    /**
     * Blocks further page requests until setItems, addItems or a failed request's
     * showNetworkErrorMessage clears it.
     */
    private var paginationLoading = false

    private val paginationDownScrollListener = PaginationDownScrollListener(this)

    /**
     * Looked up lazily on first use, so the root view must already be inflated; the first access
     * in this class is the click listener set in bindView.
     */
    private val sendUs: FloatingActionButton by lazy {
        root.findViewById<FloatingActionButton>(R.id.send_us)
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    override fun useFixedSize(): Boolean {
        return true
    }

    override fun isLoading(): Boolean {
        return paginationLoading
    }

    override fun onRequestItem(index: Int, page: Int) {
        presenter.onRequestItems(page)
        // The flag is set once the request is passed to the presenter, and isLoading keeps
        // reporting it until one of the view methods that clear it is called.
        paginationLoading = true
    }

    override fun bindView(view: View) {
        super.bindView(view)
        sendUs.setOnClickListener { presenter.onSendUsClick() }
        with(recyclerView) {
            addItemDecoration(ElberexGroupShadowDecorator(this@OrdersView.context, { _, i -> i == 0 }))
            addOnScrollListener(paginationDownScrollListener)
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_orders

    override fun createAdapter(): OrdersAdapter {
        val presenter = presenter
        return OrdersAdapter(presenter, timeHandler)
    }

    fun showNetworkErrorMessage() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
        // Clearing the flag here lets the next scroll ask again for the page that failed.
        paginationLoading = false
    }

    override fun getTitle(): String {
        return context.getString(R.string.giftstore_orders_text)
    }

    fun setItems(data: OrdersResponse) {
        adapter.set(data)
        paginationLoading = false
    }

    fun addItems(data: OrdersResponse) {
        adapter.add(data)
        paginationLoading = false
    }

    fun showSupportFab() {
        sendUs.visibility = View.VISIBLE
    }

    fun hideSupportFab() {
        // GONE also removes the button from the layout, unlike INVISIBLE.
        sendUs.visibility = View.GONE
    }

    fun setPaginationMeta(paginationMeta: PaginationMetaInfo) = paginationDownScrollListener.setPaginationMeta(paginationMeta)
}
