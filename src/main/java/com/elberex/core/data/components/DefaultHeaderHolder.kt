package com.elberex.core.data.components

import android.view.View

/**
 * A group header that expands or collapses its group when tapped.
 */
class DefaultHeaderHolder(itemView: View, listener: ExpandClickListener) : HeaderHolder(itemView, listener) {
    init {
        registerClickListener(itemView)
    }
}
