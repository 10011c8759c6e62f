/*
 * Orders widgets in ascending order of their order value, compared with compareValues.
 */
package com.elberex.core.screens.profile

import com.elberex.core.view.results_widget.Widget

import kotlin.comparisons.compareValues

class BaseProfileMainAndroidViewShowProgressInlinedSortedByClosure : Comparator<Widget> {
    override fun compare(o1: Widget, o2: Widget): Int {
        return compareValues(o1.order, o2.order)
    }
}
