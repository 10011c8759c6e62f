package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.db.bean.Tag
import javax.inject.Singleton

/**
 * The tags of the last program list, kept so the program details show them in the same order.
 */
@Singleton
class TagsCache {
    private var tags: List<Tag> = emptyList()

    fun add(tags: List<Tag>) {
        this.tags = tags.toList()
    }

    /**
     * Tags with the highest order first.
     */
    fun getList(): List<Tag> = tags.sortedWith(TagsCacheGetListInlinedSortedByDescendingClosure<Tag>())
}
