package com.elberex.categories.data

import com.elberex.categories.data.db.CategoryTable
import com.elberex.categories.data.model.CategoryModel
import com.elberex.categories.data.network.CategoriesApi
import com.elberex.categories.data.network.dto.CategoriesPostDto
import com.elberex.categories.data.network.dto.CategoryDto
import com.elberex.commonresources.ext.receivePages

class CategoriesRepository(
    private val api: CategoriesApi,
    private val db: CategoriesProvider
) {

    suspend fun getCategories(
        moduleId: Int,
        moduleType: String,
        categoryIds: List<Int>?
    ): List<CategoryModel> {
        return db.getListByModuleQuery(moduleId, moduleType, categoryIds).query().map {
            CategoryModel(
                id = it.id,
                name = it.name,
                order = it.order
            )
        }
    }

    suspend fun fetch(moduleId: Int, moduleType: String) {
        // Both branches yield moduleType unchanged, so the request always carries the caller's
        // type.
        val type = when (moduleType) {
            "learning_items" -> "learning_items"
            else -> moduleType
        }
        var failed = false
        // Each call adds one page to the list and returns the next page number, or null when done
        val response = receivePages { list: MutableList<CategoryDto>, pageNumber: Int ->
            val dto = api.getCategories(CategoriesPostDto(moduleId, type), moduleId, pageNumber, 20)
            if (dto.success == null) failed = true
            dto.success?.categories?.let { list.addAll(it) }
            dto.success?.meta?.nextPage()
        }
        if (failed) return
        // The old rows are removed only after every page has arrived, so a failed fetch returns or
        // throws before this point and leaves the cached categories intact.
        db.delete(moduleId, moduleType)
        // Rows are stored under the caller's moduleType, matching the key used by delete and
        // getListByModuleQuery.
        db.addList(response.map { CategoryTable(moduleId, moduleType, it) })
    }

    suspend fun getCategory(categoryId: Int): CategoryModel {
        return db.getObject(categoryId).let {
            CategoryModel(id = it.id, name = it.name, order = it.order)
        }
    }
}
