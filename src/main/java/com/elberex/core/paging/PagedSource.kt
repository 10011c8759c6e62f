/*
 * Loads pages by key on demand, keeps them in a cache, and turns later requests about items back
 * into page keys to fetch. Each key emitted into requestKeyFlow is fetched by getFlow's collector,
 * stored in pages, and wrapped in a ResultPage. That ResultPage carries the callback
 * requestKey(Request). Through it, Reload, Reset, Next and Prev find the pages that hold the given
 * items with findPage and emit their own, next or prev keys. getFlow queues initialKey itself when
 * it is called, not when collection starts.
 */
package com.elberex.core.paging

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map

/**
 * Источник данных, запрашивает их с возмодностью обновления, ленивой подгрузкой и т.д.
 */
class PagedSource<K, T>(
    private val initialKey: K,
    private val source: PageSource<K, T>,
) {
    /**
     * Written only in getFlow and read by findPage lookups; the same map instance goes to every
     * ResultPage, so earlier results see pages loaded later.
     */
    private val pages = mutableMapOf<K, Page<K, T>>()
    /**
     * tryEmit never suspends; replay 1 keeps the latest key for a collector that subscribes after
     * the emit.
     */
    private val requestKeyFlow = MutableSharedFlow<K>(
        replay = 1,
        extraBufferCapacity = 5,
    )

    constructor(initialKey: K, sourceRequest: suspend (K) -> Page<K, T>) : this(
        initialKey = initialKey,
        source = object : PageSource<K, T> {
            override suspend fun requestPage(key: K) = sourceRequest.invoke(key)

            // Returns the first cached key whose page contains the item by equals, or null when no
            // page has it.
            override fun findPage(item: T, pages: Map<K, Page<K, T>>): K? {
                return pages.filter { it.value.items.contains(item) }.keys.firstOrNull()
            }
        },
    )

    private fun requestKey(key: K) {
        requestKeyFlow.tryEmit(key)
    }

    private fun requestKey(request: Request<T>) {
        // Items on no cached page drop out, and several items on one page collapse into a single
        // entry.
        val filteredPages: Map<K?, Page<K, T>> = request.items
            .map {
                source.findPage(it, pages)
            }
            .mapNotNull { key ->
                pages[key]?.let { key to it }
            }
            .toMap()
        val keys = when (request) {
            is Request.Reload -> filteredPages.mapNotNull { it.key }
            is Request.Reset -> {
                // Clearing runs after filteredPages is built, so matched keys are still fetched
                // again while every other cached page is dropped.
                pages.clear()
                // A Reset whose items match no cached page emits only initialKey.
                filteredPages.mapNotNull { it.key }.ifEmpty { listOf(initialKey) }
            }

            is Request.Next -> filteredPages.values.mapNotNull { it.next }
            is Request.Prev -> filteredPages.values.mapNotNull { it.prev }
        }
        keys.forEach {
            requestKeyFlow.tryEmit(it)
        }
    }

    fun getFlow(): Flow<ResultPage<K, T>> {
        return requestKeyFlow
            .map {
                // Keys are fetched one at a time in emission order, and each page is cached before
                // its ResultPage is built.
                source.requestPage(it).also { page ->
                    pages[it] = page
                }.let { page ->
                    ResultPage(
                        page = page,
                        pages = pages,
                        request = ::requestKey,
                    )
                }
            }
            .also { requestKey(initialKey) }
    }

    class Page<K, T>(
        val items: List<T>,
        val next: K?,
        val prev: K?,
        val error: Throwable? = null,
    )

    interface PageSource<K, T> {
        suspend fun requestPage(key: K): Page<K, T>

        fun findPage(item: T, pages: Map<K, Page<K, T>>): K?
    }

    /**
     * Результат запроса
     */
    class ResultPage<K, T>(
        val page: Page<K, T>,
        val pages: Map<K, Page<K, T>>,
        val request: (Request<T>) -> Unit,
    ) {
        fun request(value: Request<T>) {
            request.invoke(value)
        }
    }

    /**
     * Запрос
     */
    sealed class Request<T>(val items: List<T>) {
        class Reload<T>(items: List<T>) : Request<T>(items = items)

        class Reset<T>(items: List<T>) : Request<T>(items = items)

        class Next<T>(items: List<T>) : Request<T>(items = items)

        class Prev<T>(items: List<T>) : Request<T>(items = items)
    }
}
