/*
 * Applied after the order sort in getLocalWidgets to lift new learning components to the top of
 * the list.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewComponent

/**
 * Puts components marked with [IsNewComponent] first.
 */
class ProfileMainInteractorGetLocalWidgetsLambdaInlinedSortByDescendingClosure67x1 : Comparator<Any?> {
    /**
     * compareValues ranks false before true, so swapping the arguments reverses it; equal flags
     * return 0.
     */
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues(
            (o2 as ComponentData).contains(IsNewComponent),
            (o1 as ComponentData).contains(IsNewComponent),
        )
    }
}
