/*
 * Turns web paths of the tasks section into app links under the tasks module id. The path picks
 * the tab and an optional id. A path that matches none of the patterns gives null.
 */
package com.elberex.tasks.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

/**
 * Maps incoming tasks paths ("/tasks[/{id}]", "/tasks/history[/{id}]") to app links of the
 * tasks module, in the form [TasksParser] reads.
 */
class TasksUrlConverter : UrlConverter(TASKS) {

    override fun convert(url: Url, state: ApplicationState): Url? {
        val moduleId = supportConfiguration?.id.toString()
        return when {
            // Example: "/tasks/history/42" gives segments type, moduleId, "history", "42".
            // pathSegments[2] is the id because segment 0 is "tasks" and 1 is "history".
            url.like("/tasks/history/{int}") -> Url(webUrl).apply {
                addPathSegments(type, moduleId, WebUrlConsts.SEGMENT_HISTORY, url.pathSegments[2])
                // Links with an id get the single-screen flag and bare tab links get clear-stack,
                // but neither is added when the app was killed.
                if (state != ApplicationState.KILLED_APP) addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
            }
            url.like("/tasks/history") -> Url(webUrl).apply {
                addPathSegments(type, moduleId, WebUrlConsts.SEGMENT_HISTORY)
                if (state != ApplicationState.KILLED_APP) addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
            // Here pathSegments[1] is the task id that follows "tasks".
            url.like("/tasks/{int}") -> Url(webUrl).apply {
                addPathSegments(type, moduleId, WebUrlConsts.SEGMENT_TASKS, url.pathSegments[1])
                if (state != ApplicationState.KILLED_APP) addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
            }
            url.like("/tasks") -> Url(webUrl).apply {
                addPathSegments(type, moduleId, WebUrlConsts.SEGMENT_TASKS)
                if (state != ApplicationState.KILLED_APP) addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
            else -> null
        }
    }

    companion object {
        const val TASKS = "tasks"
    }
}
