package com.elberex.tasks.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

/**
 * Reads what [TasksFormatter] writes: "<module>/tasks[/{taskId}]" or "<module>/history[/{answerId}]";
 * a link with no tab segment opens the tasks tab.
 */
class TasksParser : LinkParser<TasksParsedData> {

    override fun parse(deeplink: Deeplink): TasksParsedData {
        val tab = when (deeplink.getNextSegmentOrNull()) {
            WebUrlConsts.SEGMENT_HISTORY -> WebUrlConsts.Tab.HISTORY
            WebUrlConsts.SEGMENT_TASKS, null -> WebUrlConsts.Tab.TASKS
            else -> null
        }
        val id = deeplink.getNextSegmentOrNull()?.toIntOrNull()
        return TasksParsedData(deeplink, tab, id)
    }
}
