/*
 * Fetches one page of updated item statistics for a module, filtered to the given ids, into a list
 * the caller owns. It is callable as a suspend function of list and page, so a paging loop can
 * call it until it returns null.
 */
package com.elberex.learningprograms.data.repository

import com.elberex.learningprograms.data.api.post.LearningItemsStatisticPostDto
import com.elberex.learningprograms.data.api.response.LearningItemStatisticDto

internal class LearningItemsRepositoryFetchStatisticUpdatedRemoteClosure(
    private val repository: LearningItemsRepository,
    private val updateIds: List<String>,
    private val moduleId: Int
) : suspend (MutableList<LearningItemStatisticDto>, Int) -> Int? {

    // Appends one page of statistics to the list and returns the next page, or null when there is none.
    override suspend fun invoke(list: MutableList<LearningItemStatisticDto>, page: Int): Int? {
        // The page number goes into both the request body and the query, with a fixed page size of
        // 20.
        val statisticPostDto = LearningItemsStatisticPostDto(
            page,
            LearningItemsStatisticPostDto.FilterDto(updateIds)
        )

        val statisticDto =
            repository.api.getLearningItemStatistic(
                statisticPostDto,
                moduleId,
                page,
                20
            )

        // A missing success body adds nothing, and its null next page ends the paging.
        statisticDto.success?.learningItems?.let { list.addAll(it) }

        return statisticDto.success?.meta?.nextPage()
    }
}
