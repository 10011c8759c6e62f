/*
 * Orders components by their OrderComponent value, ascending.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.data.ComponentData
import com.elberex.core.data.OrderComponent

class ProfileMainInteractorGetLocalWidgetsLambdaInlinedSortByClosure67x1 : Comparator<Any> {
    /**
     * A component without an OrderComponent compares as null, which compareValues places before
     * any number.
     */
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues(
            ((o1 as ComponentData).data[OrderComponent::class.java] as? OrderComponent)?.order,
            ((o2 as ComponentData).data[OrderComponent::class.java] as? OrderComponent)?.order
        )
    }

}
