/*
 * Pairs a nullable learning node with nullable status info, which is either loading or an integer
 * date.
 */
package com.elberex.learningprograms.screens.details_trajectory.model

import com.elberex.learningprograms.data.models.LearningNodeModel

class NodeUiModel(
    val contentModel: LearningNodeModel?,
    val info: Info?
) {
    /**
     * Sealed, so a when over Info can cover every case.
     */
    sealed class Info {
        class Loading : Info()
        class NextItem(val date: Int) : Info()
        class NodeDelay(val date: Int) : Info()
    }

    enum class UnlockInfo {
        OnNode,
        Bottom,
        None,
    }
}
