package com.elberex.core.view.adapters.tags

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.BaseRouter

/**
 * A tag row that ends in a "more" chip once it holds more than showMoreMinCount tags; the chip
 * opens all tags through router, titled with the common tags string.
 */
fun withTagMore(
    router: BaseRouter,
    moreScreenTitle: String? = BaseApp.getApplication().getString(R.string.common_tags_text),
): TagConfig = TagConfig(router = router, moreScreenTitle = moreScreenTitle, showMoreTag = true)

fun BaseRouter.withTagMore(): TagConfig = withTagMore(router = this)
