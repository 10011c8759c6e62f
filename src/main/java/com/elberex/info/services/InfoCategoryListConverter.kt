package com.elberex.info.services

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.Converter
import com.elberex.info.services.repo.InfoDatabaseData
import javax.inject.Inject

/**
 * The catalog rows of the knowledge base home: one per category, highest order first.
 */
class InfoCategoryListConverter @Inject constructor(
    private val categoryMapper: InfoCategoryMapper
) : Converter<InfoDatabaseData, List<ComponentData>> {

    override fun convert(data: InfoDatabaseData): List<ComponentData> =
        data.categories
            .sortedWith(InfoCategoryListConverterConvertInlinedSortedByDescendingClosure())
            .map { categoryMapper.map(it) }
}
