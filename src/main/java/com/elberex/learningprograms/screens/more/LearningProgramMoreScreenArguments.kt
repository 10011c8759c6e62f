package com.elberex.learningprograms.screens.more

import com.elberex.core.data.ComponentData
import com.elberex.core.providers.filter.FilterController
import com.elberex.screens.ScreenArguments

/**
 * Programs of one category, filtered with the list's filter controller.
 */
class LearningProgramMoreScreenArguments(
    val categoryId: Int,
    val filters: FilterController<ComponentData>
) : ScreenArguments
