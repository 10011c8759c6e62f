package com.elberex.tasks.screens.tasks

import com.elberex.core.paging.PagedSource
import com.elberex.tasks.data.model.TaskDraftModel
import com.elberex.tasks.data.models.CategoryModel
import com.elberex.tasks.screens.tasks.data.TaskFilterModel
import kotlinx.coroutines.flow.Flow

/**
 * The categories the filter keeps (all when the filter is empty).
 */
internal fun combinePageFlow(): suspend (List<CategoryModel>, TaskFilterModel) -> List<CategoryModel> =
    GetPageFlowFilter()::invoke

/**
 * A new page flow of tasks for every list of categories.
 */
@Suppress("UNCHECKED_CAST")
internal fun Flow<List<CategoryModel>>.mapPageFlow(model: TasksViewModel): Flow<Flow<PagedSource.ResultPage<Int, Any>>> =
    GetPageFlowMapFlow(this, model) as Flow<Flow<PagedSource.ResultPage<Int, Any>>>

/**
 * The stored drafts, read again on every refresh signal.
 */
internal fun Flow<Unit>.mapDrafts(model: TasksViewModel): Flow<List<TaskDraftModel>> = GetDraftsMapFlow(this, model)
