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
     * The web page of a task: "<web>/tasks/{taskId}", or of an answer on the history tab:
     * "<web>/tasks/history/{answerId}", the form [TasksUrlConverter] reads.
     */
    override fun formatWebUrl(data: TasksFormatterArguments): String {
        val url = Url(webLink)
        url.addPathSegment(TasksUrlConverter.TASKS)
        if (data.tab == WebUrlConsts.Tab.HISTORY) url.addPathSegment(WebUrlConsts.SEGMENT_HISTORY)
        data.taskId?.let { url.addPathSegment(it.toString()) }
        return url.stringUrl
    }
}
