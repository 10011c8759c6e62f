/*
 * Compares two badges by their order value, so a sort using it puts lower orders first.
 */
package com.elberex.core.view

class MaterialComponentViewSetBadgesInlinedSortedByClosure : Comparator<AbstractMaterialComponentView.Badge> {

    override fun compare(o1: AbstractMaterialComponentView.Badge, o2: AbstractMaterialComponentView.Badge): Int {
        return compareValues(o1.order, o2.order)
    }

}
