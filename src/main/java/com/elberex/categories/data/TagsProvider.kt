/*
 * Keeps tag rows filtered only by module id, using the DAO inherited from DaoExtender. Unlike
 * categories, there is no module type filter, and getListByModuleId runs the query itself with no
 * ordering.
 */
package com.elberex.categories.data

import com.elberex.categories.data.db.TagTable
import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TagsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, TagTable>(daoProvider, TagTable::class.java) {

    fun delete(moduleId: Int) {
        val builder = dao.deleteBuilder()
        builder.where().eq("module_id", moduleId)
        builder.delete()
    }

    fun getListByModuleId(moduleId: Int, ids: List<Int>? = null): List<TagTable> {
        val builder = dao.queryBuilder()
        val where = builder.where().eq("module_id", moduleId)
        // With the default null ids, every tag of the module is returned.
        if (ids != null) {
            where.and().`in`("id", ids)
        }

        return where.query()
    }
}
