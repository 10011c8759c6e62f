/*
 * Loads pages into one shared list: the block fills the list for the given page and returns the
 * next page number, or null to stop, starting at 1.
 */
package com.elberex.commonresources.ext

suspend fun <T> receivePages(
    block: suspend (MutableList<T>, page: Int) -> Int?
): List<T> {
    return receivePagesTo(ArrayList(), block)
}

suspend fun <T> receivePagesTo(
    mutableList: MutableList<T>,
    block: suspend (MutableList<T>, page: Int) -> Int?
): List<T> {
    var nextPage: Int? = 1
    while (nextPage != null) {
        nextPage = block(mutableList, nextPage)
    }
    return mutableList
}
