package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.screens.ScreenArguments

/**
 * One interaction of a video material; fromMenu is true when it was opened from the interactions
 * list, and onComplete gets whether the answer was correct.
 */
class ProgramMaterialInteractionMcqArguments(
    val materialId: Int,
    val interactionId: Int,
    val fromMenu: Boolean,
    val onComplete: (Boolean) -> Unit
) : ScreenArguments
