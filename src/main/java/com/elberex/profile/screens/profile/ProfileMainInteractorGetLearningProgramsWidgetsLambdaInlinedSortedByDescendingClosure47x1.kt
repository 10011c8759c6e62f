/*
 * Orders learning items by descending order field, so items with orders 1, 5 and 3 sort as 5, 3,
 * 1.
 */
package com.elberex.profile.screens.profile

import com.elberex.learningprograms.data.models.LearningItemModel

class ProfileMainInteractorGetLearningProgramsWidgetsLambdaInlinedSortedByDescendingClosure47x1 : Comparator<Any> {
    override fun compare(o1: Any?, o2: Any?): Int = compareValues(
        (o2 as LearningItemModel).order,
        (o1 as LearningItemModel).order
    )
}
