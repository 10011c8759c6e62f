/*
 * Reads question sections of program materials as one shared injected instance. It filters either
 * by the material_id column or by a list of ids, and both lookups go through the inherited dao.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialTestSectionsProvider @Inject constructor(
    daoProvider: LearnProgramsDaoProvider
) : DaoExtender<Int, ProgramMaterialQuestionSection>(
    daoProvider,
    ProgramMaterialQuestionSection::class.java
) {
    /**
     * Returns every section whose material_id equals the argument. A SQLException is printed and
     * turned into an empty list, so callers cannot tell a failure from no rows.
     */
    fun getSectionsByTestId(materialId: Int): List<ProgramMaterialQuestionSection> =
        try {
            dao.queryBuilder()
                .where()
                .eq("material_id", materialId)
                .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }

    /**
     * Matches the given ids against the id column through the inherited getListByIds.
     */
    fun getByIds(sectionIds: List<Int>): List<ProgramMaterialQuestionSection> =
        getListByIds(sectionIds, "id")
}
