/*
 * Orders ComponentData items by their OrderComponent order, highest first; compareValues ranks
 * null lowest, so with the swapped arguments any item lacking an order sorts last.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData
import com.elberex.core.data.OrderComponent

class DiscoverPagerPresenterSortModifierInvokeInlinedSortedByDescendingClosure1x4<T> : Comparator<T> {
    override fun compare(o1: T?, o2: T?): Int {
        return compareValues(
            ((o2 as ComponentData).data[OrderComponent::class.java] as? OrderComponent)?.order,
            ((o1 as ComponentData).data[OrderComponent::class.java] as? OrderComponent)?.order
        )
    }

}
