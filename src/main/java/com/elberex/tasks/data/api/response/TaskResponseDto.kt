/*
 * Wraps a single task, which may be null in the response.
 */
package com.elberex.tasks.data.api.response

class TaskResponseDto(val task: TaskDto?)
