package com.elberex.results.screens.material_list

import com.elberex.core.data.ResultType
import com.elberex.screens.ScreenArguments

/**
 * The filter the learning results list opens with, and the module it is limited to.
 */
class MaterialListArguments(
    val filter: ResultType,
    val filterModuleId: Int
) : ScreenArguments
