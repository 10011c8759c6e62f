/*
 * Builds the filter options for the deadline content screen. It takes each item's entity type and
 * module id, reduces them to a list of distinct (content type, module id) pairs and has
 * FilterByContentTypeProvider turn those pairs into FilterItem entries.
 */
package com.elberex.profile.screens.deadline_content

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.providers.FilterItem
import com.elberex.screens.types.base.interactor.Interactor

class DeadlineContentInteractor : Interactor() {

    /**
     * Resolved from the application assembly on the first getFilters call.
     */
    private val filterProvider: FilterByContentTypeProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(FilterByContentTypeProvider::class.java)
    }

    fun getFilters(items: List<ComponentData>): List<FilterItem> {
        // An item adds a pair only if it has a type that maps to a content type and also has a
        // module id; other items are dropped. toSet removes repeats and keeps the order in which
        // pairs first appear, so three learning_program items in module 5 plus one in module 7
        // give two pairs.
        val filterCoordinateList = items.mapNotNull { data ->
            data.getComponent(TypeStringComponent::class.java)?.type?.let { entityType ->
                getContentTypeByEntityType(entityType)?.let {  contentType ->
                    data.getComponent(ModuleComponent::class.java)?.moduleId?.let { moduleId ->
                        FilterContentByModuleId(
                            contentType, moduleId
                        )
                    }
                }
            }
        }.toSet().toList()
        return filterProvider.getFilters(filterCoordinateList)
    }

    /**
     * Only learning_program maps to a content type. learning_track and every other type give null,
     * so such items never produce a filter.
     */
    private fun getContentTypeByEntityType(entityType: String): String? {
        return when (entityType) {
            "learning_program" -> "learning_programs"
            else -> null
        }
    }
}
