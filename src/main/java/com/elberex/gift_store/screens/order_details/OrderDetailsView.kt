/*
 * Shows one gift-store order as a list screen: a status badge and title, a description line, an
 * optional markdown comment and a list of item components. The presenter drives the screen through
 * setters such as setStatus, setItems and showComment. Taps on the cancel, not-delivered and
 * contact buttons are forwarded back to the presenter. Cancelling goes through a snackbar whose
 * close callback hands its argument to presenter.requestCancelOrder. That snackbar is kept in a
 * field so hided can dismiss it when the screen goes out of view.
 */
package com.elberex.gift_store.screens.order_details

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.elberex.core.SnackBarAction
import com.elberex.core.data.ComponentData
import com.elberex.core.services.CodeException
import com.elberex.core.services.Notifier
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.core.toMarkDown
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

class OrderDetailsView : AndroidListView<OrderDetailsPresenter, OrderDetailsAdapter>() {

    /**
     * Each view is looked up in root on first access, so none of these may be touched before the
     * layout has been inflated into root.
     */
    private val groupLabel by lazy { root.findViewById<TextView>(R.id.group) }
    private val orderTitleLabel by lazy { root.findViewById<TextView>(R.id.status_text) }
    private val orderDescriptionLabel by lazy { root.findViewById<TextView>(R.id.order_text) }
    private val notDeliveredButton by lazy { root.findViewById<View>(R.id.not_delivered_btn) }
    private val notDeliveredLabel by lazy { root.findViewById<View>(R.id.not_delivered_text) }
    private val orderCancelButton by lazy { root.findViewById<View>(R.id.cancel_order) }
    private val orderStatusBadge by lazy { root.findViewById<View>(R.id.status_color) }
    private val commentLayout by lazy { root.findViewById<View>(R.id.comment_layout) }
    private val commentLabel by lazy { root.findViewById<TextView>(R.id.comment) }
    private val contactFab by lazy { root.findViewById<FloatingActionButton>(R.id.send_us) }

    /**
     * Holds the most recent cancel snackbar and stays null until showOrderCanceledSnackBar runs;
     * hided uses it to dismiss a pending one.
     */
    private var snackBar: Snackbar? = null

    override fun getTitle(): String = context.getString(R.string.giftstore_order_details_text)

    @LayoutRes
    override fun getLayoutId(): Int = R.layout.screen_order_details

    @LayoutRes
    override fun getEmptyViewLayoutId(): Int = R.layout.screen_orders_empty

    override fun createAdapter(): OrderDetailsAdapter = OrderDetailsAdapter()

    override fun isSwipeEnabled(): Boolean = true

    /**
     * Listeners are attached after the base binding, and this is where the lazy views are first
     * resolved. The email subject string is read at click time, not at bind time.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        orderCancelButton.setOnClickListener { presenter.onCancelOrderClick() }
        notDeliveredButton.setOnClickListener { presenter.onNotReceivedClick() }
        contactFab.setOnClickListener { presenter.onSendUsClick(string(context, R.string.giftstore_order_question_email_subject_text)) }
    }

    /**
     * Dismisses any pending cancel snackbar so it does not stay on screen after this screen is
     * hidden.
     */
    override fun hided() {
        super.hided()
        snackBar?.dismiss()
    }

    /**
     * refreshLayout is nullable, so this call and hideContent do nothing when it is absent.
     */
    fun showContent() {
        refreshLayout?.visibility = View.VISIBLE
    }

    fun hideContent() {
        refreshLayout?.visibility = View.GONE
    }

    fun showOrderCanceledSnackBar() {
        // The restore action does nothing itself; the dismiss callback decides whether to cancel
        snackBar = root.snackBar(root.resources.getString(R.string.giftstore_order_canceled_text),
                SnackBarAction(context.getString(R.string.giftstore_restore_button_text)) {},
                onClose = { presenter.requestCancelOrder(it) })
    }

    /**
     * The positive button closes the dialog first and then asks the presenter to mark the order
     * not received. The negative button only closes the dialog.
     */
    fun showNotReceivedMessage() {
        MaterialAlertDialogBuilder(context)
                .setTitle(R.string.giftstore_change_order_status_modal_title_text)
                .setMessage(string(context, R.string.giftstore_change_order_status_modal_hint_text))
                .setPositiveButton(string(context, R.string.giftstore_change_order_status_yes_button_text)) { d, _ ->
                    d.dismiss()
                    presenter.requestNotReceived()
                }
                .setNegativeButton(string(context, R.string.common_cancel_button)) { d, _ ->
                    d.dismiss()
                }
                .show()
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    /**
     * The text is rendered as markdown before the container is shown. hideComment only hides the
     * container and leaves the old text in the label.
     */
    fun showComment(comment: String) {
        commentLabel.toMarkDown(comment)
        commentLayout.visibility = View.VISIBLE
    }

    fun hideComment() {
        commentLayout.visibility = View.GONE
    }

    /**
     * Only the listed codes change anything. Code 0 is the only one that shows the cancel button,
     * and code 6 is the only one that shows the not-delivered label and uses the wrong-status
     * badge. A code with no branch, for example 4, leaves badge, title and button states exactly
     * as the previous call set them.
     */
    fun setStatus(status: Int) {
        when (status) {
            0 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_in_progress)
                orderTitleLabel.text = string(context, R.string.giftstore_new_status_text)
                orderCancelButton.visibility = View.VISIBLE
                notDeliveredLabel.visibility = View.GONE
            }
            1 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_in_progress)
                orderTitleLabel.text = string(context, R.string.giftstore_in_process_status_text)
                orderCancelButton.visibility = View.GONE
                notDeliveredLabel.visibility = View.GONE
            }
            2 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_cancel)
                orderTitleLabel.text = string(context, R.string.giftstore_done_status_text)
                orderCancelButton.visibility = View.GONE
                notDeliveredLabel.visibility = View.GONE
            }
            3 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_cancel)
                orderTitleLabel.text = string(context, R.string.giftstore_canceled_status_text)
                orderCancelButton.visibility = View.GONE
                notDeliveredLabel.visibility = View.GONE
            }
            5 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_in_progress)
                orderTitleLabel.text = string(context, R.string.giftstore_in_delivery_status_text)
                orderCancelButton.visibility = View.GONE
                notDeliveredLabel.visibility = View.GONE
            }
            6 -> {
                orderStatusBadge.setBackgroundResource(R.drawable.color_status_wrong)
                orderTitleLabel.text = string(context, R.string.giftstore_not_received_status_text)
                orderCancelButton.visibility = View.GONE
                notDeliveredLabel.visibility = View.VISIBLE
            }
        }
    }

    fun setOrderIdAndDate(description: String) {
        orderDescriptionLabel.text = description
    }

    /**
     * Unlike showNetworkError, this leaves the pull-to-refresh indicator in whatever state it is
     * in.
     */
    fun showNetworkErrorMessage() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * A CodeException code is mapped to a message resource, and a null result means no message is
     * shown. Code 7003 shows the not-enough-points text. Code 7005 clears the item list and shows
     * nothing. An unlisted code such as 7004 is ignored silently. Any other Throwable is handled
     * as a network error.
     */
    fun showError(t: Throwable) {
        if (t is CodeException) {
            when (t.code) {
                7001 -> R.string.giftstore_not_available_text
                7002 -> R.string.giftstore_not_enough_text
                7003 -> R.string.giftstore_not_enough_points_text
                7005 -> {
                    setItems(listOf())
                    null
                }
                7006 -> R.string.giftstore_didnot_cancel_order_7006_error_text
                else -> null
            }?.let { Notifier.notify(root, it, Notifier.Length.LONG) }
        } else
            showNetworkError()
    }

    /**
     * Stops the refresh spinner before the alert so a failed reload does not leave it spinning.
     */
    fun showNetworkError() {
        refreshLayout?.isRefreshing = false
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * The not-delivered button is toggled only here and in hideNotReceivedButton. setStatus
     * changes only the matching label.
     */
    fun showNotReceivedButton() {
        notDeliveredButton.visibility = View.VISIBLE
    }

    fun hideNotReceivedButton() {
        notDeliveredButton.visibility = View.GONE
    }

    /**
     * Writes the given title into the group label as is.
     */
    fun setCountForPrice(title: String) {
        groupLabel.text = title
    }

    /**
     * The contact button's visibility is set only by this pair of methods and is independent of
     * the order status.
     */
    fun showContactUsButton() {
        contactFab.visibility = View.VISIBLE
    }

    fun hideContactUsButton() {
        contactFab.visibility = View.GONE
    }
}
