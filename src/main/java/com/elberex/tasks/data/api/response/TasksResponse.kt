package com.elberex.tasks.data.api.response

/**
 * A page of tasks: "success" holds the tasks and their meta.
 */
class TasksResponse(val success: Success) {
    class Success(val tasks: List<TaskDto>, val meta: MetaTasks)
}
