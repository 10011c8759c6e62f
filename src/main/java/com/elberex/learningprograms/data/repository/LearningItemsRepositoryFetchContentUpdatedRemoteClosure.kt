package com.elberex.learningprograms.data.repository

import com.elberex.learningprograms.data.api.post.LearningItemsPostDto
import com.elberex.learningprograms.data.api.response.LearningItemDto

/**
 * Page-fetch step for items in updateIds; each call reads one page of 20 and reports the next page
 * number.
 */
internal class LearningItemsRepositoryFetchContentUpdatedRemoteClosure(
    private val repository: LearningItemsRepository,
    private val updateIds: List<String>,
    private val moduleId: Int
) : suspend (MutableList<LearningItemDto>, Int) -> Int? {

    // Appends one page of items to the list and returns the next page, or null when there is none.
    override suspend fun invoke(list: MutableList<LearningItemDto>, page: Int): Int? {
        val contentPostDto = LearningItemsPostDto(updateIds)

        val contentDto =
            repository.api.getLearningItems(contentPostDto, moduleId, page, 20)

        // A failed response leaves the list unchanged instead of throwing.
        contentDto.success?.learningItems?.let {
            list.addAll(it)
        }

        // Null on failure or when meta has no next page, which ends the paging loop.
        return contentDto.success?.meta?.nextPage()
    }
}
