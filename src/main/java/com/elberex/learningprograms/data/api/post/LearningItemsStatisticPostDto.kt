/*
 * Statistics request body: an optional page and an optional filter by ids, type and page.
 */
package com.elberex.learningprograms.data.api.post

class LearningItemsStatisticPostDto(
    val page: Int?,
    val filter: FilterDto?
) {
    class FilterDto(
        val ids: List<String?>? = null,
        val type: String? = null,
        val page: Int? = null
    )
}
