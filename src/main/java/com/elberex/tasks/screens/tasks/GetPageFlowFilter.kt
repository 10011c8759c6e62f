/*
 * Narrows a category list to the ids named in the filter; an empty filter id set means no
 * narrowing, so the input list comes back unchanged.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.tasks.data.models.CategoryModel
import com.elberex.tasks.screens.tasks.data.TaskFilterModel

internal class GetPageFlowFilter {
    suspend operator fun invoke(
        categories: List<CategoryModel>,
        filter: TaskFilterModel
    ): List<CategoryModel> {

        var newList = categories
        if (filter.categories.isNotEmpty()) {
            newList = newList.filter { filter.categories.contains(it.id) }
        }

        return newList
    }
}
