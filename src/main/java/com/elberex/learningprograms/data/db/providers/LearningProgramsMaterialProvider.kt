/*
 * Reads learning program material rows through the DAO supplied by the injected provider. Each
 * method builds one query and selects only the columns it needs. Each catches SQLException by
 * printing the stack trace and returning null, 0 or an empty list. Objects loaded with
 * selectColumns have only those fields filled.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoInteraction
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningProgramsMaterialProvider @Inject @Throws(SQLException::class) constructor(
    daoProvider: LearnProgramsDaoProvider
) : DaoExtender<Int, LearningProgramMaterial>(daoProvider, LearningProgramMaterial::class.java) {

    /**
     * Null when no row matches, when the stored interactions are null, or when the query fails.
     */
    fun getInteractions(materialId: Int): List<ProgramMaterialVideoInteraction>? {
        try {
            return getDao().queryBuilder()
                .selectColumns("interactions")
                .apply {
                    where().idEq(materialId)
                }.queryForFirst()?.interactions
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * A missing row and a failed query both give 0, the same value as a real zero maximum.
     */
    fun getMaterialMaxScores(id: Int): Int {
        try {
            return getDao().queryBuilder()
                .selectColumns("max_points")
                .where()
                .idEq(id)
                .queryForFirst()?.maxPoints ?: 0
        } catch (e: SQLException) {
            e.printStackTrace()
            return 0
        }
    }

    fun getMaterialByIds(ids: List<Int>): List<LearningProgramMaterial> {
        return try {
            getDao().queryBuilder()
                .where()
                .`in`("id", ids)
                .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Only the id column is read, and the partial objects are dropped after mapping.
     */
    fun getMaterialIds(): List<Int> {
        try {
            return getDao().queryBuilder()
                .selectColumns("id")
                .query().map { it.id }
        } catch (e: SQLException) {
            e.printStackTrace()
            return emptyList()
        }
    }
}
