/*
 * Passes each scroll change, with the new horizontal and vertical offsets, to one optional
 * listener; setting a listener replaces any earlier one.
 */
package com.elberex.core.view.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class ScrollableWebView: WebView {

    private var scrollChangeListener: OnScrollChangeListener? = null

    /**
     * The shorter constructors chain to the four-argument one with null attributes and zero
     * default styles.
     */
    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes)

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Runs after the superclass handles the scroll; old offsets are not passed on.
        scrollChangeListener?.onScrollChanged(this, l, t)
    }

    fun setOnScrollChangeListener(listener: OnScrollChangeListener) {
        scrollChangeListener = listener
    }

    interface OnScrollChangeListener {
        fun onScrollChanged(view: ScrollableWebView, scrollX: Int, scrollY: Int)
    }
}
