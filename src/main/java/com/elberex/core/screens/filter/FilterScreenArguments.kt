package com.elberex.core.screens.filter

import com.elberex.core.providers.filter.FilterController
import com.elberex.screens.ScreenArguments

/**
 * The filter to edit and an optional title for the screen.
 */
class FilterScreenArguments(
    argFilterController: FilterController<*>,
    argTitle: String? = null
) : ScreenArguments {

    constructor(filter: FilterController<*>) : this(filter, null)

    val filterController: FilterController<*> = argFilterController
    val filterTitle: String? = argTitle
}
