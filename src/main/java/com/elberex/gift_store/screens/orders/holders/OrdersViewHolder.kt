/*
 * Binds one order row. refreshState maps the order's numeric status to a color and a label, gives
 * changed orders a different color, then fills in the order number, the formatted creation date
 * and the price. Clicking the row clears the order's new flag, hands the order to the presenter to
 * open its details, and redraws the row so the cleared flag shows at once.
 */
package com.elberex.gift_store.screens.orders.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.quantityString
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.OrdersDto
import com.elberex.gift_store.screens.orders.OrdersPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class OrdersViewHolder(
    itemView: View,
    presenter: OrdersPresenter,
    private var timeHandler: ElberexTimeHandler
) : ScreenViewHolder<Any, OrdersPresenter>(itemView, presenter) {

    private val statusColor: View by lazy { itemView.findViewById<View>(R.id.status_color) }
    private val statusText: TextView by lazy { itemView.findViewById<TextView>(R.id.status_text) }
    private val orderText: TextView by lazy { itemView.findViewById<TextView>(R.id.order_text) }
    private val userPoints: TextView by lazy { itemView.findViewById<TextView>(R.id.user_points) }

    init {
        itemView.setOnClickListener {
            // setNew(0) runs before the presenter call and the redraw, so both of them already see
            // the cleared value.
            with(getActualData() as OrdersDto) {
                this.setNew(0)
                presenter.onOrderDetails(this)
                refreshState(this)
            }
        }
    }

    override fun refreshState(actualData: Any) {
        val actualData = actualData as OrdersDto
        // Statuses 0, 1 and 5 use the in-progress color, 2 and 3 the cancel color, and 6 the wrong
        // color. Any other value matches no branch, so the view keeps whatever color and label it
        // already had.
        when {
            actualData.getStatus() == 0 -> {
                statusColor.setBackgroundResource(R.drawable.color_status_in_progress)
                statusText.text = string(R.string.giftstore_new_status_text)
            }
            actualData.getStatus() == 1 -> {
                statusColor.setBackgroundResource(R.drawable.color_status_in_progress)
                statusText.text = string(R.string.giftstore_in_process_status_text)
            }
            actualData.getStatus() == 2 -> {
                statusColor.setBackgroundResource(R.drawable.color_status_cancel)
                statusText.text = string(R.string.giftstore_done_status_text)
            }
            actualData.getStatus() == 3 -> {
                statusColor.setBackgroundResource(R.drawable.color_status_cancel)
                statusText.text = string(R.string.giftstore_canceled_status_text)
            }
            actualData.getStatus() == 5 -> {
                statusColor.setBackgroundResource(R.drawable.color_status_in_progress)
                statusText.text = string(R.string.giftstore_in_delivery_status_text)
            }
            actualData.getStatus() == 6 -> {
                statusColor.setBackgroundResource(R.drawable.color_status_wrong)
                statusText.text = string(R.string.giftstore_not_received_status_text)
            }
        }
        // This check runs after the status branch, so a changed order shows the new color whatever
        // its status, while the label keeps its status text.
        if (actualData.isChanged()) {
            statusColor.setBackgroundResource(R.drawable.color_status_new)
        }
        orderText.text = string(
            R.string.giftstore_n_dated_n_text,
            actualData.getId(),
            timeHandler.getFormattedDate(actualData.getCreatedAt())
        )
        // The price converted to Int picks the plural form, and the unconverted value is the one
        // formatted into the text.
        userPoints.text = quantityString(
            R.plurals.common_point_number_text,
            actualData.getTotalPrice().toInt(),
            actualData.getTotalPrice()
        )
    }

}
