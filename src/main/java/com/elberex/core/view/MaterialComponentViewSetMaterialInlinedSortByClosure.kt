/*
 * Compares status materials by negated order, so a sort puts higher orders first: orders 1 and 3
 * become -1 and -3, and 3 comes first.
 */
package com.elberex.core.view

import com.elberex.commonresources.data.StatusMaterial

class MaterialComponentViewSetMaterialInlinedSortByClosure : Comparator<StatusMaterial> {

    override fun compare(o1: StatusMaterial, o2: StatusMaterial): Int {
        return compareValues(-o1.order, -o2.order)
    }

}
