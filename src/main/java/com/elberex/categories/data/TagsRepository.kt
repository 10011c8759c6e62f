/*
 * Refreshes a module's tags from the learning items API into TagsProvider and reads them back as
 * TagModel values. fetch collects every page through receivePages, then replaces the module's
 * stored rows. getTags maps the stored rows to models.
 */
package com.elberex.categories.data

import com.elberex.categories.data.db.TagTable
import com.elberex.categories.data.model.TagModel
import com.elberex.commonresources.ext.receivePages
import com.elberex.learningprograms.data.api.LearningItemsApi
import com.elberex.learningprograms.data.api.response.LearningTagDto

class TagsRepository(
    private val api: LearningItemsApi,
    private val db: TagsProvider
) {

    suspend fun fetch(moduleId: Int) {
        var failed = false
        // Each call adds one page to the list and returns the next page number, or null when done
        val list = receivePages { tags: MutableList<LearningTagDto>, pageNumber: Int ->
            val dto = api.getLearningTags(moduleId, pageNumber)
            // A page without success also yields a null next page, so collection ends there.
            if (dto.success == null) failed = true
            dto.success?.tags?.let { tags.addAll(it) }
            dto.success?.meta?.nextPage()
        }
        // Returning before the delete keeps the tags already stored when any page lacked success.
        if (failed) return

        // Deleting first means the module ends up holding only the freshly fetched tags.
        db.delete(moduleId)
        db.addList(list.map { TagTable(moduleId, it) })
    }

    suspend fun getTags(moduleId: Int, ids: List<Int>? = null) = db.getListByModuleId(
        moduleId = moduleId,
        ids = ids
    ).map { TagModel(it.id, it.name) }
}
