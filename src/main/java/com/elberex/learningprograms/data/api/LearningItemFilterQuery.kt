/*
 * Translates the options picked in a shared filter model into a mutable query object with nullable
 * fields. from walks the option list once: flag options set fields directly, while content type,
 * status and deadline options are collected into local lists. Numeric codes are mapped to
 * StatusMaterial or Sort values. After the loop each empty list becomes null, so null rather than
 * an empty list means nothing was selected. from never touches ids, isDirectAvailable, updatedAt,
 * query or categoryId, so they stay null unless a caller sets them.
 */
package com.elberex.learningprograms.data.api

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.providers.filter.data.ContentTypeFilter
import com.elberex.core.providers.filter.data.DeadlineFilter
import com.elberex.core.providers.filter.data.RequiredFilter
import com.elberex.core.providers.filter.data.SortFilter
import com.elberex.core.providers.filter.data.StatusFilter
import com.elberex.learningprograms.data.model.LearningItemsSharedFilterModel

class LearningItemFilterQuery {

    var contentType: List<String>? = null
    var required: Boolean? = null
    var ids: List<String>? = null
    var isDirectAvailable: Boolean? = null
    var updatedAt: Int? = null
    var deadline: List<StatusMaterial>? = null
    var status: List<StatusMaterial>? = null
    var tags: List<Int>? = null
    var query: String? = null

    var sort: Sort? = null

    var categoryId: Int? = null

    companion object {
        /**
         * A null filter yields a query with every field null.
         */
        fun from(filter: LearningItemsSharedFilterModel?): LearningItemFilterQuery {
            val query = LearningItemFilterQuery()

            // The tag comes from tagId, outside the option list, and is wrapped as a one-element
            // list. It is set even when the option list is null.
            query.tags = filter?.tagId?.let { listOf(it) }
            filter?.filter?.let { filters ->

                val types = mutableListOf<String>()
                val status = mutableListOf<StatusMaterial>()
                val deadline = mutableListOf<StatusMaterial>()

                // Options are applied in list order, so with two sort options the later one wins.
                // required is only ever set to true, never to false.
                filters.forEach { item ->
                    when (item) {
                        is RequiredFilter.RequiredOption -> {
                            query.required = true
                        }
                        is ContentTypeFilter.ContentTypeOption -> {
                            types.add(item.contentType)
                        }
                        is StatusFilter.StatusOption -> {
                            status.add(item.status)
                        }
                        is DeadlineFilter.DeadlineStatusOption -> {
                            // Deadline option type codes: 0 none, 1 assigned, 2 success, 3 failure
                            when (item.type) {
                                // Codes outside 0 to 3 match no branch and are dropped silently.
                                0 -> deadline.add(StatusMaterial.NONE)
                                1 -> deadline.add(StatusMaterial.ASSIGNED)
                                2 -> deadline.add(StatusMaterial.SUCCESS)
                                3 -> deadline.add(StatusMaterial.FAILURE)
                            }
                        }
                        is SortFilter.SortOption -> {
                            // Sort option type codes map to Sort in declaration order
                            when (item.type) {
                                // A code above 4 leaves sort as it was.
                                0 -> query.sort = Sort.Default
                                1 -> query.sort = Sort.NewFirst
                                2 -> query.sort = Sort.Alphabet
                                3 -> query.sort = Sort.Deadline
                                4 -> query.sort = Sort.Mark
                            }
                        }
                    }
                }

                // For example, a list holding only a required option gives required true and
                // leaves status, deadline and contentType null.
                query.status = if (status.isEmpty()) null else status
                query.deadline = if (deadline.isEmpty()) null else deadline
                query.contentType = if (types.isEmpty()) null else types

            }

            return query
        }
    }

    enum class Sort {
        Default,
        NewFirst,
        Alphabet,
        Deadline,
        Mark
    }

}
