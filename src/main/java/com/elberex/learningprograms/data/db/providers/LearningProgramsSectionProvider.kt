/*
 * Reads the material ids listed by learning program sections. Both methods select only the
 * materials_ids column for sections whose id is in sectionIds, then read the ids from
 * materialLight. They catch Throwable, not just SQLException, so any error becomes an empty
 * result.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningProgramsSectionProvider @Inject @Throws(SQLException::class) constructor(
    daoProvider: LearnProgramsDaoProvider
) : DaoExtender<Int, LearningProgramSection>(daoProvider, LearningProgramSection::class.java) {

    /**
     * Flattens across sections, so a material listed in two sections appears twice.
     */
    fun getMaterialIds(sectionIds: List<Int>): List<Int> {
        try {
            return getDao().queryBuilder()
                .selectColumns("materials_ids")
                .apply {
                    where().`in`("id", sectionIds)
                }.query()
                .flatMap { it.materialLight.map { light -> light.id } }
        } catch (e: Throwable) {
            e.printStackTrace()
            return emptyList()
        }
    }

    /**
     * Keys are section ids, and each value keeps that section's material order.
     */
    fun getMaterialIdsMap(sectionIds: List<Int>): Map<Int, List<Int>> {
        try {
            return getDao().queryBuilder()
                .selectColumns("materials_ids")
                .apply {
                    where().`in`("id", sectionIds)
                }.query().associate { section -> section.id to section.materialLight.map { it.id } }
        } catch (e: Throwable) {
            e.printStackTrace()
            return emptyMap()
        }
    }
}
