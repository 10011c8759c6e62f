package com.elberex.core.providers

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

/**
 * Counts the news feed items that arrived by push since the feed was last opened.
 */
class IsNewNewsFeedCounterProvider @Inject constructor(private val keyValueStore: KeyValueStore) {

    fun add(count: Int) {
        keyValueStore.setInt(KEY_COUNTER, keyValueStore.getInt(KEY_COUNTER, 0) + count)
    }

    fun resetCounter() {
        keyValueStore.setInt(KEY_COUNTER, 0)
    }

    companion object {
        private const val KEY_COUNTER = "is_new_news_feed_counter"
    }
}
