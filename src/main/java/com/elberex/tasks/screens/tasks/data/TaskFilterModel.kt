/*
 * Carries the list of integer category values that make up a task filter.
 */
package com.elberex.tasks.screens.tasks.data

data class TaskFilterModel(
    val categories: List<Int>
)
