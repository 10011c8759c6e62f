/*
 * Keeps one InfoDatabaseData in memory, managing only its categories.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.MemoryStorage

class InfoMemoryStorage : MemoryStorage<InfoDatabaseData> {

    override val hasCache: Boolean
        get() = cache.isNotEmpty

    var cache: InfoDatabaseData = InfoDatabaseData()

    /**
     * With no ids the live cache object is returned; otherwise only the matching categories are
     * returned.
     */
    override fun getByIds(vararg ids: Int): InfoDatabaseData {
        return if (ids.isEmpty()) cache else
            InfoDatabaseData(categories = cache.categories
                .filter { ids.contains(it.id) }
                .toMutableList())
    }

    override fun clear() {
        cache.categories = listOf()
    }

    /**
     * Equal categories are removed first, so a re-added one moves to the end instead of repeating.
     */
    override fun add(newData: InfoDatabaseData) {
        cache.categories = cache.categories.toMutableList().apply {
            removeAll(newData.categories)
            addAll(newData.categories)
        }
    }
}
