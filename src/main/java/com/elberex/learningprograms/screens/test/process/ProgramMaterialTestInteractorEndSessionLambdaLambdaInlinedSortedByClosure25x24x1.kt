/*
 * Orders answer items by the currentOrder of a SequenceAnswer; any other item gives null, which
 * compareValues puts before every non-null value, and two nulls count as equal.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.SequenceAnswer

class ProgramMaterialTestInteractorEndSessionLambdaLambdaInlinedSortedByClosure25x24x1 : Comparator<Item> {
    override fun compare(
        o1: Item,
        o2: Item
    ): Int {
        return compareValues((o1 as? SequenceAnswer)?.currentOrder, (o2 as? SequenceAnswer)?.currentOrder)
    }
}
