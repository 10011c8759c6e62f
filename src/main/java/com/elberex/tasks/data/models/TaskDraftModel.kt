/*
 * Draft record that ties a name to a category and task, with Int creation and deletion times.
 */
package com.elberex.tasks.data.models

data class TaskDraftModel(
    val id: Int,
    val name: String,
    val categoryId: Int,
    val taskId: Int,
    val createdAt: Int,
    val deletedAt: Int
)
