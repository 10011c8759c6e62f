/*
 * Reads and deletes offline long-read page statistic rows by their material_id column through the
 * inherited ORMLite dao. Each method catches SQLException and prints the stack trace, and the read
 * falls back to an empty list.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LongreadPageOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LongreadPageOfflineStatisticProvider @Inject constructor(
        daoProvider: LearnProgramsDaoProvider
) : DaoExtender<String, LongreadPageOfflineStatistic>(daoProvider, LongreadPageOfflineStatistic::class.java) {

    init {
        // Turns off the dao's object cache, so each query builds fresh objects from the table
        // instead of reusing cached instances.
        dao.setObjectCache(false)
    }

    fun getByMaterialIds(ids: Collection<Int>): List<LongreadPageStatistic> {
        return try {
            dao.queryBuilder().apply { where().`in`("material_id", ids) }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList<LongreadPageStatistic>()
        }
    }

    fun deleteByMaterialIds(ids: List<Int>) {
        try {
            val deleteBuilder = dao.deleteBuilder()
            // Removes every row whose material_id appears in ids. On SQLException nothing is
            // rethrown, so the caller gets no sign of failure.
            deleteBuilder.where().`in`("material_id", ids)
            deleteBuilder.delete()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }
}
