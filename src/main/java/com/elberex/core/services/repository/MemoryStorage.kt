package com.elberex.core.services.repository

/**
 * The in-memory level of a repository.
 */
interface MemoryStorage<T> {
    val hasCache: Boolean

    /**
     * Everything cached when no ids are given, else the entries with those ids.
     */
    fun getByIds(vararg ids: Int): T

    fun clear()

    fun add(newData: T)
}
