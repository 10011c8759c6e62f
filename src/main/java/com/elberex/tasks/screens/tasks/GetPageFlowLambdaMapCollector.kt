/*
 * Converts each paged result of task models into one of rows that pair a task with its category,
 * looking categories up in a fixed id map. The current page and every entry of the pages map are
 * converted the same way, and next, prev and error are kept as they were. The request callback is
 * wrapped so that requests made with UI rows are turned back into task-model requests before they
 * reach the upstream source.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.paging.PagedSource
import com.elberex.tasks.data.model.TaskModel
import com.elberex.tasks.data.models.CategoryModel
import com.elberex.tasks.screens.tasks.data.TaskListUIModel
import kotlinx.coroutines.flow.FlowCollector

internal class GetPageFlowLambdaMapCollector(
    private val collector: FlowCollector<PagedSource.ResultPage<Int, TaskListUIModel>>,
    private val categoryById: Map<Int, CategoryModel>
) : FlowCollector<PagedSource.ResultPage<Int, TaskModel>> {

    /**
     * The request lambda keeps only TaskListUIModel items and unwraps their tasks. It then
     * rebuilds a request of the same kind (Reset, Reload, Prev or Next) and passes it to
     * value.request, so any other item types are dropped.
     */
    override suspend fun emit(value: PagedSource.ResultPage<Int, TaskModel>) {
        // Tasks whose category is not known are left out of the pages
        val result = PagedSource.ResultPage(
            page = value.page.let { p ->
                PagedSource.Page(
                    items = p.items.mapNotNull { item ->
                        val category = categoryById[item.categoryId]
                        category?.let { c -> TaskListUIModel(task = item, category = c) }
                    },
                    next = p.next,
                    prev = p.prev,
                    error = p.error
                )
            },
            pages = value.pages.mapValues { entry ->
                entry.value.let { p ->
                    PagedSource.Page(
                        items = p.items.mapNotNull { item ->
                            val category = categoryById[item.categoryId]
                            // Same lookup as for the current page: with categories 1 and 2 in the
                            // map, tasks with categoryId 1, 3 and 2 become two rows.
                            category?.let { c ->
                                TaskListUIModel(
                                    task = item,
                                    category = c
                                )
                            }
                        },
                        next = p.next,
                        prev = p.prev,
                        error = p.error
                    )
                }
            },
            request = { request ->
                val items =
                    request.items.filterIsInstance<TaskListUIModel>().mapNotNull { it.task }
                val requestModels = when (request) {
                    is PagedSource.Request.Reset -> PagedSource.Request.Reset(items)
                    is PagedSource.Request.Reload -> PagedSource.Request.Reload(items)
                    is PagedSource.Request.Prev -> PagedSource.Request.Prev(items)
                    is PagedSource.Request.Next -> PagedSource.Request.Next(items)
                }
                value.request(requestModels)
            }
        )

        collector.emit(result)
    }
}
