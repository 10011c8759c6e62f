/*
 * Holds one in-memory shared filter state, made of a tag id and filter options. setTag and
 * setFilter each replace the whole model while carrying over the other half of the current value.
 */
package com.elberex.learningprograms.data.repository

import com.elberex.core.providers.filter.FilterOption
import com.elberex.learningprograms.data.model.LearningItemsSharedFilterModel

class LearningItemSharedFilterRepository {

    private var data: LearningItemsSharedFilterModel? = null

    /**
     * Before any add or after clear, this returns a fresh model with no tag and no options, which
     * is not stored.
     */
    fun get(): LearningItemsSharedFilterModel = data ?: LearningItemsSharedFilterModel(null, emptyList())

    fun add(item: LearningItemsSharedFilterModel) {
        data = item
    }

    fun setTag(tagId: Int?) = get().let {
        val updatedModel = LearningItemsSharedFilterModel(tagId, it.filter)
        add(updatedModel)
        updatedModel
    }


    fun setFilter(filter: List<FilterOption>) = get().let {
        // Copies the incoming list so later changes to a caller's mutable list don't alter the
        // stored model.
        val updatedModel = LearningItemsSharedFilterModel(it.tagId, filter.toList())
        add(updatedModel)
        updatedModel
    }

    fun clear() {
        data = null
    }
}
