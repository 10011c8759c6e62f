package com.elberex.core.view.decorators

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * The divider of [StubLineDecorator] indented by the text inset of a row without an image (16dp).
 */
class StubPaddingNoImageLineDecorator @JvmOverloads constructor(
    context: Context,
    showLines: ((parent: RecyclerView, position: Int) -> Boolean)? = null,
) : StubLineDecorator(context, showLines, (16 * context.resources.displayMetrics.density).toInt())
