/*
 * Wraps the DAO for InteractionOfflineStatistic rows with Int ids, reading and deleting them by
 * material_id. The two lookups catch SQLException and return an empty list. contains and
 * deleteByMaterialIds let the exception reach the caller.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InteractionOfflineStatisticProvider @Inject @Throws(SQLException::class) constructor(daoProvider: LearnProgramsDaoProvider) : DaoExtender<Int, InteractionOfflineStatistic>(daoProvider, InteractionOfflineStatistic::class.java) {

    @Throws(SQLException::class)
    fun contains(id: Int): Boolean {
        return dao.idExists(id)
    }

    /**
     * A failed query is printed and turned into an empty list, so callers cannot tell an error
     * from having no rows.
     */
    fun getByMaterialId(materialId: Int): List<InteractionOfflineStatistic> {
        return try {
            dao.queryBuilder().apply {
                where().eq("material_id", materialId)
            }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            listOf()
        }
    }

    /**
     * Fetches rows for several materials in one IN query and handles errors the same way as
     * getByMaterialId.
     */
    fun getByMaterialIds(ids: Collection<Int>): List<InteractionOfflineStatistic> {
        return try {
            dao.queryBuilder().apply {
                where().`in`("material_id", ids)
            }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            listOf()
        }
    }

    /**
     * Removes every row whose material_id is in ids; unlike the lookups, a failure is thrown to
     * the caller.
     */
    @Throws(SQLException::class)
    fun deleteByMaterialIds(ids: Set<Int>) {
        dao.deleteBuilder().apply {
            where().`in`("material_id", ids)
        }.delete()
    }

}
