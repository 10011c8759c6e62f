/*
 * Stores test questions under Int ids, grouped by material_id. update replaces all questions of
 * the given materials in one batch. The getters read questions or their ids by material or by
 * question id, and return an empty list when a query fails.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialTestQuestionsProvider @Inject constructor(
        daoProvider: LearnProgramsDaoProvider
) : DaoExtender<Int, ProgramMaterialTestQuestion>(daoProvider, ProgramMaterialTestQuestion::class.java) {

    fun update(items: List<ProgramMaterialTestQuestion>) {
        try {
            dao.callBatchTasks {
                // Collects the distinct material ids of the incoming questions. Every existing
                // question of these materials is deleted before the new ones are written, so
                // dropped questions vanish and other materials keep theirs.
                val longreadIds = items.map { it.materialId }.toSet()
                val delete = dao.deleteBuilder()
                delete.where().`in`("material_id", longreadIds)
                delete.delete()
                for (item in items) {
                    dao.createOrUpdate(item)
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun getForMaterialId(materialId: Int): List<ProgramMaterialTestQuestion> {
        return try {
            dao
                    .queryBuilder()
                    .apply { where().eq("material_id", materialId) }
                    .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    fun getIdsByMaterialsId(ids: List<Int>): List<Int> {
        return try {
            dao
                    .queryBuilder()
                    .selectColumns("id")
                    .apply { where().`in`("material_id", ids) }
                    .query()
                    .map { it.id }
        } catch (e: SQLException) {
            emptyList()
        }
    }

    /**
     * Matches against the id column through the inherited getListByIds, not against material_id.
     */
    fun getByIds(materialId: List<Int>): List<ProgramMaterialTestQuestion> = getListByIds(materialId, "id")

}
