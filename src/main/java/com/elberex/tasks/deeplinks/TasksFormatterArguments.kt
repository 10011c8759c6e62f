package com.elberex.tasks.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

/**
 * A link to a tab of the tasks home and optionally one task (tasks tab) or answer (history tab).
 * Some callers name the id [materialId]; it stands for the same id as [taskId].
 */
class TasksFormatterArguments(
    moduleId: Int,
    val tab: WebUrlConsts.Tab? = null,
    taskId: Int? = null,
    materialId: Int? = null,
    val isToast: Boolean = false,
    val fromOtherModule: Boolean = false
) : RouterFormatterArguments(moduleId) {
    val taskId: Int? = taskId ?: materialId
}
