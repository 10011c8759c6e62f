/*
 * Orders StatusMaterial values by their order property; compareValues puts null statuses or null
 * orders before non-null ones.
 */
package com.elberex.results.screens.material_list

import com.elberex.commonresources.data.StatusMaterial
import kotlin.comparisons.compareValues

class MaterialListInteractorSplitByStatusInlinedCompareByClosure<T : StatusMaterial?> : Comparator<T>
{
    override fun compare(t1: T?, t2: T?): Int
    {
        return compareValues(t1?.order, t2?.order)
    }
}
