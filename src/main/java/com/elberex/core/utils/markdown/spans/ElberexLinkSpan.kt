package com.elberex.core.utils.markdown.spans

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import io.noties.markwon.LinkResolver

/**
 * A link in the theme's link style, opened through the resolver.
 */
class ElberexLinkSpan(
    private val theme: ElberexMarkwonTheme,
    private val link: String,
    private val resolver: LinkResolver
) : URLSpan(link) {
    override fun onClick(widget: View) = resolver.resolve(widget, link)

    override fun updateDrawState(paint: TextPaint) = theme.applyLinkStyle(paint)
}
