package com.elberex.core.view.adapters.looping_layout

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The layout manager of the banner carousel: a linear row of pages. Going on past the last page is
 * left to the caller, which scrolls back to the first one.
 */
class LoopingLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean,
) : LinearLayoutManager(context, orientation, reverseLayout)
