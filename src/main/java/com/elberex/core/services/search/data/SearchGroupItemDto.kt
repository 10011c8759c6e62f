/*
 * One group of search results, tagged with a type, a module id and a count.
 */
package com.elberex.core.services.search.data

class SearchGroupItemDto(
    val type: String?,
    val moduleId: Int?,
    val count: Int?,
    val items: List<SearchItemDto>?
)
