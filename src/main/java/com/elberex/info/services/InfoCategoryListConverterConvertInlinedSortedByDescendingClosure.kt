/*
 * Comparator that puts categories with a higher order first, so orders 2 and 5 sort as 5, 2.
 */
package com.elberex.info.services

import com.elberex.info.data.local.InfoCategory

// Orders categories by descending order value
class InfoCategoryListConverterConvertInlinedSortedByDescendingClosure : Comparator<InfoCategory> {
    override fun compare(
        value1: InfoCategory,
        value2: InfoCategory
    ) = compareValues(value2.order, value1.order)
}
