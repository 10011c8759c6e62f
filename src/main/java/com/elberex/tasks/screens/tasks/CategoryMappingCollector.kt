/*
 * Sits between a paged task source and its collector. Every emitted page, the current one and each
 * cached one, has its tasks turned into task-with-category models. The request callback works the
 * other way: it unwraps those models back into plain tasks and sends a request of the same kind to
 * the original source.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.paging.PagedSource
import com.elberex.tasks.data.model.TaskModel
import com.elberex.tasks.data.models.CategoryModel
import com.elberex.tasks.screens.tasks.data.TaskListUIModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Joins the tasks of each page to their category; items that are not tasks pass unchanged, tasks
 * of an unknown category are left out. Requests hand the tasks back to the source.
 */
class CategoryMappingCollector(
    private val downstream: FlowCollector<PagedSource.ResultPage<Int, Any>>,
    private val categoryById: Map<Int, CategoryModel>,
) : FlowCollector<PagedSource.ResultPage<Int, Any>> {

    /**
     * A task whose category id is missing from the map maps to null and is dropped, so a page can
     * shrink. next, prev and error are copied as they are.
     */
    private fun map(page: PagedSource.Page<Int, Any>) = PagedSource.Page<Int, Any>(
        items = page.items.mapNotNull { item ->
            if (item is TaskModel) categoryById[item.categoryId]?.let { TaskListUIModel(item, it) } else item
        },
        next = page.next,
        prev = page.prev,
        error = page.error
    )

    /**
     * Each request is rebuilt as the same kind (Reset, Reload, Prev or Next) around the unwrapped
     * items. That way the source sees only the task models it produced.
     */
    override suspend fun emit(value: PagedSource.ResultPage<Int, Any>) {
        downstream.emit(
            PagedSource.ResultPage(
                page = map(value.page),
                pages = value.pages.mapValues { map(it.value) },
                request = { request ->
                    val items = request.items.map { if (it is TaskListUIModel) it.task else it }
                    value.request(
                        when (request) {
                            is PagedSource.Request.Reset -> PagedSource.Request.Reset(items)
                            is PagedSource.Request.Reload -> PagedSource.Request.Reload(items)
                            is PagedSource.Request.Prev -> PagedSource.Request.Prev(items)
                            is PagedSource.Request.Next -> PagedSource.Request.Next(items)
                        }
                    )
                }
            )
        )
    }
}
