/*
 * Reads and writes ProcessEventTable rows keyed by EntityKey, filtering by type, entity id list or
 * module id, and inserts or updates single rows or batches.
 */
package com.elberex.core.features.is_new.data

import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.CoreDaoProvider
import com.elberex.core.features.is_new.data.db.ProcessEventTable
import com.elberex.objectstore.DaoExtender

class ProcessEventsProvider(
    dao: CoreDaoProvider
) : DaoExtender<EntityKey, ProcessEventTable>(dao, ProcessEventTable::class.java) {

    /**
     * Turns off ORMLite's object cache so that each query builds fresh objects from the database
     * instead of returning shared instances.
     */
    init {
        this.dao.setObjectCache(false)
    }

    fun getListByType(type: ProcessEventTable.Type, ids: List<EntityKey>?): List<ProcessEventTable> {
        return dao.queryBuilder()
            .where()
            .eq("type", type)
            .let {
                // A null ids list filters by type alone; otherwise rows must also have an
                // entity_id in the list.
                if (ids != null) it.and().`in`("entity_id", ids)
                else it
            }
            .query()
    }

    fun getListByModuleId(moduleId: Int): MutableList<ProcessEventTable> {
        return dao.queryBuilder()
            .where()
            .eq("module_id", moduleId)
            .query()
    }

    fun getListByModuleId(type: ProcessEventTable.Type, moduleId: Int): MutableList<ProcessEventTable> {
        return dao.queryBuilder()
            .where()
            .eq("type", type)
            .and()
            .eq("module_id", moduleId)
            .query()
    }

    fun getCountByModuleId(type: ProcessEventTable.Type, moduleId: Int): Long {
        return dao.queryBuilder()
            .where()
            .eq("type", type)
            .and()
            .eq("module_id", moduleId)
            .countOf()
    }

    /**
     * Upserts by id and reports true when the row was either inserted or updated.
     */
    fun create(entity: ProcessEventTable): Boolean {
        val r = dao.createOrUpdate(entity)
        return r.isCreated || r.isUpdated
    }

    /**
     * Runs all upserts as one batch and sums the rows each one changed, so three entities that
     * each write one row return 3.
     */
    fun create(entity: List<ProcessEventTable>): Int {
        return dao.callBatchTasks<Int> {
            entity.fold(0) { acc, t -> acc + dao.createOrUpdate(t).numLinesChanged }
        }
    }

    fun deleteByIds(ids: List<Int>) {
        val delete = dao.deleteBuilder()
        delete.where().`in`("id", ids)
        delete.delete()
    }
}
