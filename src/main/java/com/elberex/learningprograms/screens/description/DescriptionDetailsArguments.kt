package com.elberex.learningprograms.screens.description

import com.elberex.core.data.ComponentData
import com.elberex.screens.ScreenArguments

/**
 * Description of a program; the components are the ones the details screen already built.
 */
class DescriptionDetailsArguments(
    val programId: Int,
    val header: ComponentData?,
    val programProgressComponent: ComponentData?,
    val ratingComponent: ComponentData?,
    val isPassedProgram: Boolean,
    val isFeedbackAvailable: Boolean
) : ScreenArguments
