package com.elberex.core.view.adapters.tags

import com.elberex.core.screens.BaseRouter

/**
 * How a tag row behaves: with showMoreTag, rows longer than showMoreMinCount end in a "more" chip
 * that opens all tags through router under moreScreenTitle.
 */
class TagConfig(
    val router: BaseRouter? = null,
    val moreScreenTitle: String? = null,
    val showMoreMinCount: Int = 5,
    val showMoreTag: Boolean = false,
)
