/*
 * Request body listing the task ids sent to tasks/clear-is-new.
 */
package com.elberex.core.features.is_new.data.network

class TasksIsNewPostDto(
    val tasks: List<Int>
)
