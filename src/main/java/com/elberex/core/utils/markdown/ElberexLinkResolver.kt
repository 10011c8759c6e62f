package com.elberex.core.utils.markdown

import android.view.View
import io.noties.markwon.LinkResolver
import java.util.WeakHashMap

/**
 * Opens links through the app; a view with a listener of its own tells that listener instead.
 */
class ElberexLinkResolver(private val open: (String) -> Unit) : LinkResolver {

    fun interface LinkListener {
        fun onLinkClick(link: String)
    }

    private val listeners = WeakHashMap<View, LinkListener>()

    fun addLinkListener(widget: View, listener: LinkListener) {
        listeners[widget] = listener
    }

    override fun resolve(view: View, link: String) {
        listeners[view]?.onLinkClick(link) ?: open(link)
    }
}
