/*
 * Handles data access for LearningItemTable rows with String ids, mostly scoped by module_id.
 * getListByQuery builds and orders a query but does not run it, so callers can run or extend it.
 * getUpdates, getTrackOrder and isDirectAvailable select only some columns, so other fields of the
 * returned objects are not loaded from the table.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningItemTable
import com.elberex.objectstore.DaoExtender
import com.j256.ormlite.stmt.QueryBuilder
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Type of the unexecuted query that getListByQuery returns.
 */
typealias itemQueryBuilder = QueryBuilder<LearningItemTable, String>

@Singleton
class LearningItemsProvider @Inject @Throws(SQLException::class) constructor(daoProvider: LearnProgramsDaoProvider) : DaoExtender<String, LearningItemTable>(daoProvider, LearningItemTable::class.java) {
    @Throws(SQLException::class)
    fun getListByQuery(moduleId: Int, categoryId: Int?, itemId: List<String>?, isDirectAvailable: Boolean?): itemQueryBuilder {
        return dao.queryBuilder().apply {
            where().eq("module_id", moduleId).also { where ->
                if (categoryId != null) {
                    where.and().eq("category_id", categoryId)
                }
                if (itemId != null) {
                    where.and().`in`("id", itemId)
                }
                if (isDirectAvailable != null) {
                    where.and().eq("is_direct_available", isDirectAvailable)
                }
            }
            orderBy("order", true)
        }
    }

    // Loads only id and updated_at for one module; other fields of the results are not read.
    fun getUpdates(moduleId: Int): List<LearningItemTable> {
        return dao.queryBuilder()
                .selectColumns("id", "updated_at")
                .where()
                .eq("module_id", moduleId)
                .query()
    }

    // Deletes every row whose id is in the list.
    fun deleteByIds(ids: List<String>) {
        dao.deleteBuilder().apply {
            where().`in`("id", ids)
        }.delete()
    }

    @Throws(SQLException::class)
    fun getTrackOrder(id: String): LearningItemTable.TrackOrder? {
        return dao
                .queryBuilder()
                .selectColumns("track_order")
                .where()
                .idEq(id)
                .queryForFirst()?.trackOrder
    }

    // Returns false both when no row has this id and when the stored flag is false.
    fun isDirectAvailable(id: String): Boolean {
        return dao
                .queryBuilder()
                .selectColumns("is_direct_available")
                .where()
                .idEq(id)
                .queryForFirst()?.isDirectAvailable ?: false
    }
}
