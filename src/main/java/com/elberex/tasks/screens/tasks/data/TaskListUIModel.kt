/*
 * Pairs one task with one category so a list row can show both.
 */
package com.elberex.tasks.screens.tasks.data

import com.elberex.tasks.data.model.TaskModel
import com.elberex.tasks.data.models.CategoryModel

data class TaskListUIModel(
    val task: TaskModel,
    val category: CategoryModel
)
