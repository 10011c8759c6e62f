package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Провайдер программ обучения.
 * @link LearningProgram
 * */
@Suppress("unused", "MemberVisibilityCanBePrivate")
@Singleton
class LearningProgramsProvider @Inject @Throws(SQLException::class) constructor(
    daoProvider: LearnProgramsDaoProvider
) : DaoExtender<Int, LearningProgram>(daoProvider, LearningProgram::class.java) {

    /**
     * Получает список всех программ обучения.
     * @return List<[LearningProgram]>
     * */
    fun getLearningPrograms(): List<LearningProgram> {
        return try {
            getDao().queryBuilder().query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Получение sectionsIds из выборки программ, отфильтрованной по ids.
     * */
    fun getSectionIdsByIds(ids: List<Int>): List<Int> {
        return try {
            // Only sections_ids is selected; flatten joins every program's list, keeping any
            // duplicates.
            dao.queryBuilder()
                .selectColumns("sections_ids")
                .where()
                .`in`("id", ids)
                .query().map { it.sectionsIds }.flatten()
        } catch (e: SQLException) {
            // This path logs the exception and returns an empty list.
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Получение sectionsIds из выборки программ, отфильтрованной по ids, сформированное в map.
     * */
    fun getSectionIdsByIdsMap(ids: List<Int>): Map<Int, List<Int>> {
        return try {
            // associate reads it.id although only sections_ids is selected; with duplicate ids the
            // later row wins.
            dao.queryBuilder()
                .selectColumns("sections_ids")
                .where()
                .`in`("id", ids)
                .query().associate { it.id to it.sectionsIds }
        } catch (e: SQLException) {
            // Errors are logged and give an empty map, like a lookup that matched nothing.
            e.printStackTrace()
            emptyMap()
        }
    }

    /**
     * Выборка [LearningProgram] с полями для отрисовки списков на скачиваниях.
     * @return List<[LearningProgram]>*/
    fun getDownloadList(): List<LearningProgram> {
        return try {
            // Objects carry only the four listed columns; others stay at default values.
            getDao().queryBuilder()
                .selectColumns(
                    "id",
                    "image_wide",
                    "name",
                    "downloadable"
                )
                .orderBy("order", false)
                .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Получает информацию о параметрах программы обучения.
     * @param programId ID программы обучения.*/
    fun getProgramParams(programId: Int): LearningProgram? {
        return try {
            dao.queryBuilder()
                .selectColumns(
                    "id",
                    "name",
                    "allow_skip_material"
                )
                .where()
                .idEq(programId).queryForFirst()
        } catch (e: SQLException) {
            e.printStackTrace()
            null
        }
    }

    fun getListByModuleId(moduleId: Int?): List<LearningProgram> {
        return try {
            getDao().queryBuilder().apply {
                // A null moduleId leaves out the where clause, so every program is returned.
                if (moduleId != null) {
                    where().eq("module_id", moduleId)
                }
            }.orderBy("order", false).query()
        } catch (e: SQLException) {
            e.printStackTrace()
            return emptyList()
        }
    }

    fun getListByModuleIdAndIds(moduleId: Int?, ids: List<Int>): List<LearningProgram> {
        return try {
            getDao().queryBuilder().apply {
                // The id filter is always applied; module_id is only added with AND when given.
                val where = where()
                where.`in`("id", ids)

                if (moduleId != null) {
                    where.and().eq("module_id", moduleId)
                }

            }.orderBy("order", false).query()
        } catch (e: SQLException) {
            e.printStackTrace()
            return emptyList()
        }
    }
}
