/*
 * Pairs a track's status with what comes next in that track.
 */
package com.elberex.learningprograms.data.model

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.learningprograms.data.models.LearningItemModel

class LearningItemNextNodeModel(
    val trackStatus: StatusMaterial,
    val nextNode: NextNode
) {

    /**
     * Closed set of next-step outcomes: only Available carries an item, and only Delay carries a
     * value.
     */
    sealed class NextNode {

        class Available(
            val item: LearningItemModel
        ) : NextNode()

        class Completed : NextNode()

        class Delay(
            val date: Int
        ) : NextNode()

        class Retry : NextNode()
    }
}
