package com.elberex.core.screens.filter

import com.elberex.core.providers.filter.FilterController
import com.elberex.screens.ResultScreenArguments

/**
 * Returned by the filter screen: the controller now holds the chosen options.
 */
class FilterResultArguments(val filterController: FilterController<*>) : ResultScreenArguments()
