/*
 * Keeps offline statistics for each material, keyed by an Int id that is matched against the
 * material id. It reads the attempt and start time, updates the duration and deletes rows in
 * batches. The reads return 0 when the row is absent or the query fails, so zero also covers those
 * cases.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MaterialOfflineStatisticsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) : DaoExtender<Int, ProgramMaterialOfflineStatistic>(daoProvider, ProgramMaterialOfflineStatistic::class.java) {

    init {
        // Disables the dao object cache, so each read builds fresh objects with current column
        // values.
        dao.setObjectCache(false)
    }

    @Throws(Exception::class)
    fun deleteByIds(sendedIds: Set<Int>) {
        // Runs the inherited deleteListByIds on the id column inside one ORMLite batch. Any
        // exception from it goes to the caller, as the @Throws declares.
        dao.callBatchTasks {
            deleteListByIds(sendedIds, "id")
        }
    }

    fun getAttempt(materialId: Int): Int {
        return try {
            val builder = dao.queryBuilder().selectColumns("offline_attempts").selectColumns("attempt")
            builder.where().idEq(materialId)
            // Reads the attempt of the row whose id equals materialId, or 0 when no row matches.
            builder.queryForFirst()?.attempt ?: 0
        } catch (e: SQLException) {
            e.printStackTrace()
            return 0
        }
    }

    fun getStartTime(materialId: Int): Long {
        return try {
            val builder = dao.queryBuilder().selectColumns("start_time")
            builder.where().idEq(materialId)
            builder.queryForFirst()?.startTime ?: 0L
        } catch (e: SQLException) {
            e.printStackTrace()
            return 0L
        }
    }

    fun updateDuration(materialId: Int, duration: Long) {
        try {
            val updateBuilder = dao.updateBuilder()
            updateBuilder.updateColumnValue("duration", duration)
            // Only the duration column of the row with id materialId changes. If no such row
            // exists, nothing is written and no error is raised.
            updateBuilder.where().idEq(materialId)
            updateBuilder.update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
