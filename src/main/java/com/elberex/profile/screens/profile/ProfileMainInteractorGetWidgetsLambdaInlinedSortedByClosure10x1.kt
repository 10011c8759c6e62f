/*
 * Orders learning program items by ascending order before getWidgets maps them to components.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.LearningProgramItem

class ProfileMainInteractorGetWidgetsLambdaInlinedSortedByClosure10x1 : Comparator<Any> {
    override fun compare(o1: Any?, o2: Any?): Int = compareValues(
        (o1 as LearningProgramItem).order,
        (o2 as LearningProgramItem).order
    )
}
