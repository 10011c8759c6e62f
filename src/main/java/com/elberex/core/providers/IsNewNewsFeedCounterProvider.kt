package com.elberex.core.providers

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The number of news feed posts announced by push messages since the feed was last opened; kept
 * across restarts.
 */
@Singleton
open class IsNewNewsFeedCounterProvider @Inject constructor(private val keyValueStore: KeyValueStore) {

    open val count: Int
        get() = keyValueStore.getInt(KEY, 0)

    @Synchronized
    open fun add(value: Int) {
        keyValueStore.setInt(KEY, count + value)
    }

    open fun resetCounter() {
        keyValueStore.setInt(KEY, 0)
    }

    companion object {
        const val KEY = "news_feed_new_count"
    }
}
