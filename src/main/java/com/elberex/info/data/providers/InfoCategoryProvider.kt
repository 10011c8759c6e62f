/*
 * Reads and updates info categories through a DAO with object caching off, selecting only the
 * columns each caller needs. Every query catches SQLException, prints it and returns a fallback
 * (null, an empty string or an empty list) instead of throwing, so callers cannot tell a failed
 * query from a missing row.
 */
package com.elberex.info.data.providers

import com.elberex.downloadable.Downloadable
import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoCategory
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

class InfoCategoryProvider @Inject @Singleton @Throws(SQLException::class) constructor(@InfoDao helperInterface: DaoProvider) :
    DaoExtender<Int, InfoCategory>(helperInterface, InfoCategory::class.java) {

    init {
        dao.setObjectCache(false)
    }

    /**
     * Only title and html are selected for the returned object; the result is null when the id is
     * absent or the query fails.
     */
    fun getInteractive(id: Int): InfoCategory? {
        return try {
            dao.queryBuilder()
                .selectColumns("title")
                .selectColumns("html")
                .where()
                .idEq(id)
                .queryForFirst()
        } catch (e: SQLException) {
            e.printStackTrace()
            null
        }
    }

    fun getUpdates(): List<InfoCategory> {
        return try {
            dao.queryBuilder()
                .selectColumns(
                    "id",
                    "updatedAt",
                    "order",
                    "parent_id"
                )
                .also {
                    it.where()
                        .eq("parent_id", 0)
                }
                .orderBy("order", false)
                .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    fun getCategoryName(id: Int): String {
        return try {
            dao.queryBuilder()
                .selectColumns("title")
                .where()
                .idEq(id)
                .queryForFirst()
                ?.title ?: ""
        } catch (e: SQLException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Categories whose downloadable is null are dropped, so the list can be shorter than the
     * number of categories.
     */
    fun getDownloadableList(): List<Downloadable> {
        return try {
            val categories = dao.queryBuilder()
                .selectColumns(
                    "id", "downloadable"
                ).query()

            categories
                .mapNotNull { it.downloadable }

        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Sets updatedAt to 0 for one category; the where clause must be attached before update()
     * runs, since an update builder without one changes every row. Any Throwable is printed and
     * swallowed.
     */
    fun requestUpdate(categoryId: Int) {
        try {
            val updateBuilder = dao.updateBuilder()
                .updateColumnValue("updatedAt", 0)

            updateBuilder.where()
                .idEq(categoryId)

            updateBuilder.update()
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }
}
