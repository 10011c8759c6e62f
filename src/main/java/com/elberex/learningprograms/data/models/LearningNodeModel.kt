/*
 * Wraps a learning item with its locked and last-in-sequence flags.
 */
package com.elberex.learningprograms.data.models

data class LearningNodeModel(
    val item: LearningItemModel,
    val isLocked: Boolean,
    val isLast: Boolean
)
