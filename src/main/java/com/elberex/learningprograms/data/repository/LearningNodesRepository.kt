/*
 * Keeps a local copy of a trajectory's learning nodes in step with the server and answers lookups
 * from that copy. fetch pages through the remote nodes and replaces the stored nodes for that id
 * only when no page lacked a success body; the other methods only read the database.
 */
package com.elberex.learningprograms.data.repository

import com.elberex.commonresources.ext.receivePages
import com.elberex.learningprograms.data.LearningItemId
import com.elberex.learningprograms.data.api.LearningItemsApi
import com.elberex.learningprograms.data.api.response.LearningNodeDto
import com.elberex.learningprograms.data.db.providers.LearningNodesProvider
import com.elberex.learningprograms.data.db.tables.LearningNodeTable

class LearningNodesRepository(
    val api: LearningItemsApi,
    val db: LearningNodesProvider
) {
    suspend fun fetch(moduleId: Int, id: Int) {
        var failed = false
        val nodes = receivePages<LearningNodeDto> { list, page ->
            val learningId = LearningItemId.get("trajectory", id)

            val response =
                api.getLearningNodes(learningId, moduleId, page)

            // A page without a success body also ends the paging, since its next page is null, and
            // the stored nodes are then left as they were.
            if (response.success == null) failed = true
            response.success?.nodes?.let(list::addAll)

            response.success?.meta?.nextPage()
        }
        if (failed) return

        // The list index becomes each node's position, so the third node received gets index 2.
        val nodesEntities = nodes.mapIndexed { index, dto ->
            LearningNodeTable(id, dto, index)
        }

        // Deleting before adding keeps nodes that the server no longer returns from lingering in
        // storage.
        db.deleteByParentId(id)
        db.addList(nodesEntities)
    }

    suspend fun getNodes(id: Int): List<LearningNodeTable> {
        return db.getList(id)
    }

    /**
     * Maps each program id to whether any nodes are stored for it.
     */
    suspend fun getNodesOfflineMap(list: List<Int>): Map<Int, Boolean> {
        if (list.isEmpty()) return emptyMap()
        return db.getProgramToNodesMap(list).mapValues { it.value.isNotEmpty() }
    }

    suspend fun getNodesByTrackIds(list: List<Int>): Map<Int, List<String>> {
        if (list.isEmpty()) return emptyMap()
        return db.getProgramToNodesMap(list)
    }
}
