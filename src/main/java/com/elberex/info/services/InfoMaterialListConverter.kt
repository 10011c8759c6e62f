/*
 * Flattens the database data into one list of subcategory records. Categories are ordered by
 * descending order, and so are the subcategories within each category, before every subcategory is
 * mapped.
 */
package com.elberex.info.services

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.Converter
import com.elberex.info.services.repo.InfoDatabaseData

class InfoMaterialListConverter : Converter<InfoDatabaseData, List<ComponentData>> {
    private val subCategory = InfoSubCategoryMapper()

    override fun convert(data: InfoDatabaseData): List<ComponentData> {
        // Sorting categories before flattening keeps each category's subcategories together, with
        // higher-ordered categories first.
        val subcategories = data.categories
            .sortedByDescending { it.order }
            .asSequence()
            .flatMap { it.subcategories.sortedByDescending { it.order } }

        return subcategories
            .map { subCategory.map(it) }
            .toList()
    }
}
