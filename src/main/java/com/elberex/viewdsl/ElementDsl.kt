package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup

/**
 * An element of the view DSL: build makes the bare view for a parent, buildWithAttrs also applies
 * the element's id, size, padding, margin and background.
 */
interface ElementDsl {
    fun build(parent: ViewGroup): View
    fun buildWithAttrs(viewGroup: ViewGroup): View
}
