/*
 * Holds a shared tag id and a list of filter options, compared by value.
 */
package com.elberex.learningprograms.data.model

import com.elberex.core.providers.filter.FilterOption

class LearningItemsSharedFilterModel(var tagId: Int?, var filter: List<FilterOption>) {
    override fun equals(other: Any?): Boolean {
        return other is LearningItemsSharedFilterModel &&
                other.tagId == this.tagId &&
                other.filter == this.filter
    }

    override fun hashCode(): Int {
        // A null tagId seeds 0, then each option's hash is folded in with factor 31, so tagId 2
        // plus one option hashing to 5 gives 67.
        var result = tagId ?: 0
        filter.forEach { result = 31 * result + it.hashCode() }
        return result
    }
}
