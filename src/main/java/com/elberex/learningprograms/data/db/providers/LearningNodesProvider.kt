/*
 * Wraps the DAO for LearningNodeTable rows, the child nodes linked to a parent through parent_id.
 * It reads, deletes or groups them by parent.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.LearningItemId
import com.elberex.learningprograms.data.db.tables.LearningNodeTable
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningNodesProvider @Inject @Throws(SQLException::class) constructor(daoProvider: LearnProgramsDaoProvider) : DaoExtender<Int, LearningNodeTable>(daoProvider, LearningNodeTable::class.java) {
    /**
     * Returns a parent's nodes in ascending order column.
     */
    fun getList(itemId: Int): List<LearningNodeTable> {
        return dao.queryBuilder().apply {
            where().eq("parent_id", itemId)
        }.orderBy("order", true).query()
    }

    fun deleteByParentId(itemId: Int) {
        dao.deleteBuilder().apply {
            where().eq("parent_id", itemId)
        }.delete()
    }

    /**
     * Groups the nodes of several parents into lists of LearningItemId.get results, keyed by
     * parentId. A parent with no nodes gets no key, so ids [1, 2] with nodes only under 1 give a
     * map holding key 1 alone.
     */
    fun getProgramToNodesMap(ids: List<Int>): Map<Int, List<String>> {
        return dao.queryBuilder().apply {
            where().`in`("parent_id", ids)
        }.query().groupBy(
                keySelector = { it.parentId },
                valueTransform = { LearningItemId.get(it.entityType, it.entityId) }
        )
    }
}
