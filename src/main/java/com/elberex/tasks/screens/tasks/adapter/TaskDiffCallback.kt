/*
 * Tells DiffUtil how to match rows: tasks match by their task id and categories by id, and their
 * contents are compared with equals. Any pair of different kinds, or any other item type, counts
 * as neither the same item nor the same content, so DiffUtil treats it as a replacement.
 */
package com.elberex.tasks.screens.tasks.adapter

import androidx.recyclerview.widget.DiffUtil

import com.elberex.tasks.data.models.CategoryModel
import com.elberex.tasks.screens.tasks.data.TaskListUIModel

class TaskDiffCallback : DiffUtil.ItemCallback<Any>() {

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when {
        oldItem is TaskListUIModel -> (newItem as? TaskListUIModel)?.task?.id == oldItem.task.id
        oldItem is CategoryModel -> (newItem as? CategoryModel)?.id == oldItem.id
        else -> false
    }

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = when {
        oldItem is TaskListUIModel -> {
            (newItem as? TaskListUIModel) == oldItem
        }
        oldItem is CategoryModel -> {
            (newItem as? CategoryModel) == oldItem
        }
        else -> false
    }
}
