package com.elberex.tasks.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {

    /**
     * The tabs of the tasks home a link can open.
     */
    enum class Tab {
        TASKS,
        HISTORY
    }

    /**
     * Path segments of app links: "tasks/{taskId}" and "history/{answerId}".
     */
    const val SEGMENT_TASKS = "tasks"
    const val SEGMENT_HISTORY = "history"
}
