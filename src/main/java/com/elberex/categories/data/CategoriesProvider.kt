/*
 * Keeps category rows scoped by module id and module type, using the DAO inherited from
 * DaoExtender. delete clears one module's rows, and getListByModuleQuery builds a filtered,
 * ordered query but leaves running it to the caller.
 */
package com.elberex.categories.data

import com.elberex.categories.data.db.CategoryTable
import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.objectstore.DaoExtender
import com.j256.ormlite.stmt.QueryBuilder
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CategoriesProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, CategoryTable>(daoProvider, CategoryTable::class.java) {

    fun delete(moduleId: Int, moduleType: String) {
        val builder = dao.deleteBuilder()
        builder.where()
            .eq("module_id", moduleId)
            .and()
            .eq("module_type", moduleType)
        builder.delete()
    }

    fun getListByModuleQuery(
        moduleId: Int,
        moduleType: String,
        categoryIds: List<Int>?
    ): QueryBuilder<CategoryTable, Int> {
        val builder = dao.queryBuilder()
        val where = builder.where()
            .eq("module_id", moduleId)
            .and()
            .eq("module_type", moduleType)
        // A null categoryIds skips the id filter, so every category of that module and type is
        // returned.
        if (categoryIds != null) {
            where.and().`in`("id", categoryIds)
        }

        // Rows are sorted ascending by the "order" column. The builder is returned without running
        // it, so the caller must call query() on it.
        return builder.orderBy("order", true)
    }
}
