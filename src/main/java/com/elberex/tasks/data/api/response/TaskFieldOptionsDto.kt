package com.elberex.tasks.data.api.response

/**
 * One option of a choice field.
 */
class TaskFieldOptionsDto(val id: Int, val answer: String)
