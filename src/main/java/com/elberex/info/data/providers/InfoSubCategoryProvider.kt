/*
 * Loads info subcategories, either all rows of one category or just the ids and update times of
 * every row, returning an empty list when a query throws SQLException.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoSubCategory
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InfoSubCategoryProvider @Inject @Throws(SQLException::class) constructor(@InfoDao helperInterface: DaoProvider?) :
    DaoExtender<Int, InfoSubCategory>(helperInterface, InfoSubCategory::class.java) {

    fun getSubCategories(id: Int): List<InfoSubCategory> {
        return try {
            dao.queryBuilder()
                .orderBy("order", false)
                .also {
                    it.where().eq("category_id", id)
                }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            ArrayList()
        }
    }

    fun getUpdates(): List<InfoSubCategory> {
        return try {
            dao.queryBuilder()
                .selectColumns(
                    "id",
                    "updatedAt"
                )
                .query()
        } catch (e: SQLException) {
            emptyList()
        }
    }
}
