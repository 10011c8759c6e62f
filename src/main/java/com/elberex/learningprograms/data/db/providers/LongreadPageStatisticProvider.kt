/*
 * Reads online long-read page statistic rows by material_id through the inherited dao.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LongreadPageStatisticProvider @Inject constructor(
        daoProvider: LearnProgramsDaoProvider
) : DaoExtender<String, LongreadPageStatistic>(daoProvider, LongreadPageStatistic::class.java) {

    fun getByMaterialIds(ids: Collection<Int>): List<LongreadPageStatistic> {
        return try {
            // Returns every row whose material_id is in ids. On SQLException the trace is printed
            // and an empty list comes back, so callers cannot tell a failure from no data.
            dao.queryBuilder().apply { where().`in`("material_id", ids) }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList<LongreadPageStatistic>()
        }
    }
}
