package com.elberex.core.view.decorators

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * The divider of rows without an image: a StubLineDecorator whose line starts at the text inset
 * (16dp) instead of the edge.
 */
class StubPaddingNoImageLineDecorator @JvmOverloads constructor(
    context: Context,
    showLines: ((parent: RecyclerView, position: Int) -> Boolean)? = null
) : StubLineDecorator(context, showLines) {

    override val startPadding: Int = (16 * context.resources.displayMetrics.density).toInt()
}
