package com.elberex.searchable

/**
 * Something found by a text search: the texts a query is matched against.
 */
interface Searchable {
    fun getSearchContent(): Array<String>
}
