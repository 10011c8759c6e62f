/*
 * Converts a ResultPage of T into one of R by transforming the current page and every cached page.
 * While doing so it records a reverse map from each transformed item back to its original.
 * Requests made with R items are translated through that map and passed to the original callback,
 * so paging still works on the untransformed source.
 */
@file:JvmName("PagedSourceKt")

package com.elberex.core.paging

/**
 * Трансформация всех элементов
 */
fun <K, T, R> PagedSource.ResultPage<K, T>.map(
    transform: (T) -> R,
): PagedSource.ResultPage<K, R> {
    // Filled only from the cached pages; when two items transform to equal values, the later
    // original wins.
    val reverseMap = mutableMapOf<R, T>()
    val page: PagedSource.Page<K, R> = PagedSource.Page<K, R>(
        items = page.items.map { transform(it) },
        next = page.next,
        prev = page.prev,
        error = page.error,
    )
    val pages: Map<K, PagedSource.Page<K, R>> = pages
        .mapValues { entry ->
            PagedSource.Page(
                items = entry.value.items.map { item ->
                    transform(item).also {
                        reverseMap[it] = item
                    }
                },
                next = entry.value.next,
                prev = entry.value.prev,
                error = entry.value.error,
            )
        }

    // Keeps the request type and swaps each R item for its recorded original; items with no entry
    // are dropped, so a request can reach the source with fewer items.
    val forwardMap: PagedSource.Request<R>.() -> PagedSource.Request<T> = {
        val items: List<T> = items.mapNotNull {
            reverseMap[it]
        }
        when (this) {
            is PagedSource.Request.Next -> PagedSource.Request.Next(items)
            is PagedSource.Request.Prev -> PagedSource.Request.Prev(items)
            is PagedSource.Request.Reload -> PagedSource.Request.Reload(items)
            is PagedSource.Request.Reset -> PagedSource.Request.Reset(items)
        }
    }
    return PagedSource.ResultPage(
        page = page,
        pages = pages,
        request = {
            request.invoke(it.forwardMap())
        },
    )
}
