/*
 * Stores the pages of long-read materials under String keys and reads them back by longread_id.
 * update replaces every page of the long-reads it is given within one batch. The readers print the
 * trace and return an empty list when a query fails.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialLongreadPagesProvider @Inject constructor(
        daoProvider: LearnProgramsDaoProvider
) : DaoExtender<String, ProgramMaterialLongreadPage>(daoProvider, ProgramMaterialLongreadPage::class.java) {

    fun update(items: List<ProgramMaterialLongreadPage>) {
        try {
            dao.callBatchTasks {
                // Collects the distinct long-read ids in items: pages for 5, 5 and 7 give {5, 7}.
                val longreadIds = items.map { it.longreadId }.toSet()
                val delete = dao.deleteBuilder()
                delete.where().`in`("longread_id", longreadIds)
                // Deleting before writing removes pages that the new list no longer has.
                // Long-reads absent from items keep their pages.
                delete.delete()
                for (item in items) {
                    // Pages are written after the delete, so they survive it. createOrUpdate
                    // updates a row whose id already exists.
                    dao.createOrUpdate(item)
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun getPagesByLongreadIds(ids: List<Int>): List<ProgramMaterialLongreadPage> {
        return try {
            dao
                    .queryBuilder()
                    .apply { where().`in`("longread_id", ids) }
                    .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList<ProgramMaterialLongreadPage>()
        }
    }
    fun getPagesByLongreadId(articleId: Int): List<ProgramMaterialLongreadPage> {
        try {
            // Does the same as getPagesByLongreadIds for a single id, matched with eq.
            return dao.queryBuilder().apply { where().eq("longread_id", articleId) }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return emptyList()
    }
}
