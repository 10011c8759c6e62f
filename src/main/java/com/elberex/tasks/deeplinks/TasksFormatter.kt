package com.elberex.tasks.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

/**
 * Builds app links that [TasksParser] reads back, and the web link of a task.
 */
internal class TasksFormatter : RouterFormatter<TasksFormatterArguments>() {

    override fun formatArguments(data: TasksFormatterArguments, baseUrl: Url): String {
        baseUrl.addPathSegment(
            if (data.tab == WebUrlConsts.Tab.HISTORY) WebUrlConsts.SEGMENT_HISTORY else WebUrlConsts.SEGMENT_TASKS
        )
        data.taskId?.let { baseUrl.addPathSegment(it.toString()) }
        return baseUrl.stringUrl
    }

    /**
     * The web page of a task: "<web>/tasks/{taskId}".
     */
    override fun formatWebUrl(data: TasksFormatterArguments): String {
        val url = Url(webLink)
        url.addPathSegment(TasksUrlConverter.TASKS)
        data.taskId?.let { url.addPathSegment(it.toString()) }
        return url.stringUrl
    }
}
