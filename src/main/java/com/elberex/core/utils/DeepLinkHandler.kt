package com.elberex.core.utils

import android.widget.TextView

/**
 * Shows text with links in a TextView and opens the links the app knows inside the app.
 */
interface DeepLinkHandler {
    fun handle(textView: TextView, html: CharSequence, linkListener: (() -> Unit)? = null)
}
