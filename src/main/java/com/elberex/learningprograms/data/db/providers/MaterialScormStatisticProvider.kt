/*
 * Gives access to stored SCORM material statistics and adds a light query for ids and update
 * times.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.MaterialScormStatistic
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MaterialScormStatisticProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) : DaoExtender<Int, MaterialScormStatistic>(daoProvider, MaterialScormStatistic::class.java) {

    fun getUpdatedList(): List<MaterialScormStatistic> {
        // Only id and updated_at are loaded, so the other fields of the returned objects stay
        // unset. SQLException is not caught here and reaches the caller.
        return dao.queryBuilder().selectColumns("id", "updated_at").query()
    }
}
