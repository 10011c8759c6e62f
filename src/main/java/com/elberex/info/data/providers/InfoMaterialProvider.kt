/*
 * Queries info materials with partial column selects, turning lookups by id or subcategory into
 * plain ids or nullable values. SQLException is caught and mapped to an empty list or null without
 * being logged, while contains lets its exceptions reach the caller.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoMaterial
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InfoMaterialProvider @Inject @Throws(SQLException::class) constructor(@InfoDao helperInterface: DaoProvider) :
    DaoExtender<Int, InfoMaterial>(helperInterface, InfoMaterial::class.java) {

    init {
        // Object cache is off, so each id lookup builds a fresh instance; the partial
        // selects below fill only the listed columns.
        dao.setObjectCache(false)
    }

    fun getUpdates(): List<InfoMaterial> {
        return try {
            dao.queryBuilder()
                .selectColumns("id", "updatedAt")
                .query()
        } catch (e: SQLException) {
            emptyList()
        }
    }


    /**
     * Filters on the subcategoryId column, so the ids passed in are matched against subcategories;
     * for example, ids [3, 4] return the ids of every material in subcategory 3 or 4.
     */
    fun getIdsByCategoryIds(ids: List<Int>): List<Int> {
        return try {
            val materials = dao.queryBuilder()
                .selectColumns("id", "subcategoryId")
                .where()
                .`in`("subcategoryId", ids)
                .query()

            materials
                .map { it.id }

        } catch (e: SQLException) {
            emptyList()
        }
    }

    /**
     * Null means either that no material has that id or that the query failed.
     */
    fun getCategoryId(materialId: Int): Int? {
        return try {
            dao.queryBuilder()
                .selectColumns(
                    "id",
                    "category_id"
                )
                .where()
                .idEq(materialId)
                .queryForFirst()?.categoryId
        } catch (e: SQLException) {
            null
        }
    }

    /**
     * Selects subcategoryId and returns the subcategoryId property of the result.
     */
    fun getSubCategoryId(materialId: Int): Int? {
        return try {
            dao.queryBuilder()
                .selectColumns(
                    "id",
                    "subcategoryId"
                )
                .where()
                .idEq(materialId)
                .queryForFirst()?.subcategoryId
        } catch (e: SQLException) {
            null
        }
    }

    /**
     * As an operator, this lets callers write id in provider; the catch rethrows unchanged, so
     * database errors propagate.
     */
    operator fun contains(id: Int): Boolean {
        return try {
            dao.idExists(id)
        } catch (e: Throwable) {
            throw e
        }
    }
}
