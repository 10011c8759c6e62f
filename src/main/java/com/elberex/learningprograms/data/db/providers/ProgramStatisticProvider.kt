/*
 * Reads and updates learning program statistic rows by module: id lists of checked or new rows,
 * full rows with an optional module filter, and a single is_new update. Each method catches
 * SQLException, prints it, and then returns an empty list or does nothing, so callers see failures
 * as empty results. Unlike the other providers, this class carries no Singleton annotation.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject

class ProgramStatisticProvider @Inject constructor(
    daoProvider: LearnProgramsDaoProvider
) : DaoExtender<Int, LearningProgramStatistic>(
    daoProvider,
    LearningProgramStatistic::class.java
) {

    /**
     * Turns off the dao's object cache, so each query builds fresh objects from the stored rows
     * instead of returning cached instances.
     */
    init {
        dao.setObjectCache(false)
    }

    /**
     * Returns the ids of rows in the module whose isChecked column is true. The two conditions are
     * joined with and, so both must hold.
     */
    fun getIsCheckedIds(moduleId: Int): List<Int> {
        return try {
            dao.queryBuilder()
                .selectColumns("isChecked")
                .where()
                .eq("isChecked", true)
                .and()
                .eq("module_id", moduleId)
                .query()
                .map { it.id }
        } catch (e: SQLException) {
            e.printStackTrace()
            listOf()
        }
    }

    /**
     * Follows the same pattern as getIsCheckedIds, but on the is_new column.
     */
    fun getIsNewIds(moduleId: Int): List<Int> {
        return try {
            dao.queryBuilder()
                .selectColumns("is_new")
                .where()
                .eq("is_new", true)
                .and()
                .eq("module_id", moduleId)
                .query()
                .map { it.id }
        } catch (e: SQLException) {
            e.printStackTrace()
            listOf()
        }
    }

    /**
     * Sets is_new on the one row whose id matches and leaves the other columns untouched. An id
     * with no row updates nothing.
     */
    fun updateIsNew(id: Int, isNew: Boolean) {
        try {
            val builder = dao.updateBuilder()
            builder.updateColumnValue("is_new", isNew)
            builder.where().idEq(id)
            builder.update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * A null moduleId adds no where clause, so the query returns every row in the table; otherwise
     * it returns only the rows of that module.
     */
    fun getListByModuleId(moduleId: Int?): List<LearningProgramStatistic> {
        return try {
            dao.queryBuilder()
                .also { builder ->
                    moduleId?.let { builder.where().eq("module_id", it) }
                }
                .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Always filters by the id list, and a non-null moduleId adds an and on module_id. For
     * example, ids [3, 7] with moduleId 2 return rows 3 and 7 only if they belong to module 2.
     */
    fun getListByModuleIdAndIds(moduleId: Int?, ids: List<Int>): List<LearningProgramStatistic> {
        return try {
            dao.queryBuilder()
                .also { builder ->
                    builder.where().`in`("id", ids).also { cond ->
                        moduleId?.let { cond.and().eq("module_id", it) }
                    }
                }
                .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

}
