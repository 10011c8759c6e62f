/*
 * Orders the offline dashboard's widgets by ascending Widget.order.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.Widget

class ProfileMainInteractorGetLocalWidgetsInlinedSortedByClosure: Comparator<Any> {
    override fun compare(o1: Any?, o2: Any?): Int = compareValues(
        (o1 as Widget).order,
        (o2 as Widget).order
    )
}
