/*
 * Shows a page's full-screen view by adding it to parent at full size and hiding content, then
 * removes it and shows content again when full screen ends.
 */
package com.elberex.core.view.webview

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout

open class FullScreenChromeClient(
    val parent: ViewGroup,
    val content: ViewGroup,
): WebChromeClient() {

    private var customView: View? = null
    /**
     * -1 is MATCH_PARENT for width and height.
     */
    private val matchParentLayout = FrameLayout.LayoutParams(-1, -1)

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        super.onShowCustomView(view, callback)

        customView = view?.apply {
            layoutParams = matchParentLayout
            this@FullScreenChromeClient.parent.addView(this)
            content.visibility = View.GONE
        }
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        content.visibility = View.VISIBLE
        parent.removeView(customView)
        customView = null
    }
}
