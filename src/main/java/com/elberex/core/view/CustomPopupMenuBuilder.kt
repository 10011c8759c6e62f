/*
 * Builds a focusable PopupWindow that holds a RecyclerView menu. The setters record size, anchor,
 * items and a dismiss callback, and each returns the builder. build must run after them, since it
 * hands the items to the adapter and measures the content. show must run after build to place the
 * popup under the anchor; menu items close the popup through dismiss.
 */
package com.elberex.core.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import kotlin.math.min

class CustomPopupMenuBuilder : DismissPopup {

    private val backgroundId: Int = R.layout.popup_background_layout

    var popupWindow: PopupWindow? = null
    private var popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    private var anchorView: View? = null
    var popupAdapter = PopupMenuAdapter(this)
    private val items = mutableListOf<MenuData>()
    private var dismissListener: (() -> Unit)? = null

    fun setPopupWidth(@Px px: Int) = apply { popupWidth = px }

    fun setPopupHeight(@Px px: Int) = apply { popupHeight = px }

    fun setAnchorView(targetView: View) = apply { anchorView = targetView }

    fun addItem(
        @DrawableRes iconId: Int = 0,
        text: String,
        listener: () -> Unit
    ) = apply { items.add(MenuData(iconId, text, listener)) }

    /**
     * Add listener to call if popup window is dismiss
     */
    fun setDismissListener(listener: () -> Unit) = apply { dismissListener = listener }

    fun build(context: Context) = apply {
        val contentView = View.inflate(context, backgroundId, null)
        val list = contentView.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
        }
        // Items added after build do not reach the adapter.
        list.adapter = popupAdapter.also { it.setItems(items) }

        contentView.layoutParams = ViewGroup.LayoutParams(popupWidth, popupHeight)
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        popupWindow = PopupWindow(
            contentView,
            min(contentView.measuredWidth, popupWidth),
            min(contentView.measuredHeight, popupHeight), true
        ).apply { setOnDismissListener { dismissListener?.invoke() } }
    }

    /**
     * if sizes of a content view width or height == 0 before this method call then there are
     * probably WRAP_CONTENT or MATCH_PARENT set and hence the actual width (which will be bigger)
     * can be obtained later. (popupWindow.contentView.width and height)
     */
    fun show(): PopupWindow? {
        // Returns null when no anchor was set or build has not run.
        val anchorView = anchorView ?: return null
        val contentView = popupWindow?.contentView ?: return null
        popupWindow?.showAsDropDown(
            anchorView,
            if (popupWidth > 0)
                (anchorView.width / 2 - min(contentView.measuredWidth, popupWidth) / 2)
            else 0,
            0, Gravity.TOP
        )
        popupWindow?.isClippingEnabled
        return popupWindow
    }

    override fun dismiss() {
        popupWindow?.dismiss()
    }
}
