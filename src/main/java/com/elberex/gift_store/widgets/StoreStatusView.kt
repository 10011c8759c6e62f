/*
 * A FrameLayout that inflates layout_store_status into itself and shows the user's points line and
 * an orders button with a status badge. Every constructor calls prepare, so the child views exist
 * before the setters first touch them; callers then push points, badge state and a click callback
 * through the three public methods.
 */
package com.elberex.gift_store.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.gift_store.R

class StoreStatusView : FrameLayout {

    /**
     * Looked up lazily on first access, which only finds the view once prepare has inflated the
     * layout into this FrameLayout.
     */
    private val userPointsText: TextView by lazy { findViewById(R.id.user_points_text) }
    private val ordersButton: StatusTextView by lazy { findViewById(R.id.user_orders_button) }

    constructor(context: Context) : super(context) {
        prepare()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        prepare()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        prepare()
    }

    private fun prepare() {
        inflate(context, R.layout.layout_store_status, this)
    }

    /**
     * Joins the localized prefix and the plural text with a space; for value 3 the plural form for
     * quantity 3 is chosen and 3 is also passed as its format argument.
     */
    fun setUserPoints(value: Int) {
        val pointsText = buildString {
            append(context.string(R.string.giftstore_i_have_text))
            append(" ")
            append(context.quantityString(R.plurals.common_point_number_text, value, value))
        }

        userPointsText.text = pointsText
    }

    /**
     * true sets the NEW status and a leading circle drawable; false sets PASSED and clears all
     * four compound drawables.
     */
    fun setOrdersBadgeVisible(show: Boolean) {
        when (show) {
            true -> {
                ordersButton.setStatus(StatusMaterial.NEW)
                ordersButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.is_new_circle, 0, 0, 0)
            }
            false -> {
                ordersButton.setStatus(StatusMaterial.PASSED)
                ordersButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    fun setOnOrdersClickListener(listener: () -> Unit) {
        ordersButton.setOnClickListener { listener() }
    }

}
