/*
 * Casts both items to Tag and passes them to compareValues in swapped order, so higher order
 * values come first.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.db.bean.Tag
import kotlin.comparisons.compareValues

// Orders tags by descending order value
class TagsCacheGetListInlinedSortedByDescendingClosure<T> : Comparator<Any?> {

    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues(
            (o2 as Tag).order,
            (o1 as Tag).order
        )
    }
}
