/*
 * Tracks comment counts for single learning items. fetch pulls the pages of learning items for one
 * id from the API and stores them in the local database, while getItem reads the counts back from
 * that database. getItem therefore sees only rows already stored.
 */
package com.elberex.learningprograms.data.repository

import com.elberex.commonresources.ext.receivePages
import com.elberex.learningprograms.data.api.LearningItemsApi
import com.elberex.learningprograms.data.api.post.LearningItemsPostDto
import com.elberex.learningprograms.data.db.providers.LearningItemsProvider
import com.elberex.learningprograms.data.db.tables.LearningItemTable

internal class LearningItemCommentsCountRepository(
    private val api: LearningItemsApi,
    private val db: LearningItemsProvider
) {
    suspend fun getItem(moduleId: Int, id: String): Pair<Int, Int> {
        // Falls back to (0, 0) when no stored row matches the id.
        return db.getListByQuery(moduleId, null, listOf(id), null).queryForFirst()?.let {
            Pair(it.countComments, it.countNewComments)
        } ?: Pair(0, 0)
    }

    suspend fun fetch(moduleId: Int, learningItemId: String?) {
        // A null id makes no request and leaves the database unchanged.
        if (learningItemId == null) return
        receivePages { elements, page ->
            val learningItemsPost = LearningItemsPostDto(
                ids = listOf(learningItemId),
            )
            // Pages of 20 items each
            val response = api.getLearningItems(learningItemsPost, moduleId, page, 20)
            response.success?.learningItems?.let { elements.addAll(it) }
            // The lambda's last value, the next page from the response meta, drives paging, and a
            // response without success yields null here.
            response.success?.meta?.nextPage()
        }.let { list -> db.addList(list.map { LearningItemTable(it) }) }
    }
}
