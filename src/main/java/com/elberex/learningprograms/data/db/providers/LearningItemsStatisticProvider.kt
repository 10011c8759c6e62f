/*
 * Wraps the DAO for LearningItemStatisticTable rows with String ids. It reads and deletes rows in
 * bulk by id and gives a light per-module listing.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningItemStatisticTable
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningItemsStatisticProvider @Inject @Throws(SQLException::class) constructor(daoProvider: LearnProgramsDaoProvider) : DaoExtender<String, LearningItemStatisticTable>(daoProvider, LearningItemStatisticTable::class.java) {

    /**
     * Returns the rows whose id is in ids; an id with no row is simply absent from the result.
     */
    @Throws(SQLException::class)
    fun getListByIds(ids: List<String>): List<LearningItemStatisticTable> {
        return dao.queryBuilder()
                .where()
                .`in`("id", ids)
                .query()
    }

    /**
     * Loads only id and updated_at for rows of one module.
     */
    fun getUpdates(moduleId: Int): List<LearningItemStatisticTable> {
        return dao.queryBuilder()
                .selectColumns("id", "updated_at")
                .where()
                .eq("module_id", moduleId)
                .query()
    }

    fun deleteByIds(ids: List<String>) {
        dao.deleteBuilder().apply {
            where().`in`("id", ids)
        }.delete()
    }

}
