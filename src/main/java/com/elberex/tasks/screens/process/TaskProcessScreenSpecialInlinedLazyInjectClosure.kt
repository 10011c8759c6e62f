/*
 * Fetches the TasksAnalyticService from the application's assembly on every call, with no caching
 * here.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.app.BaseApp
import com.elberex.tasks.services.TasksAnalyticService

object TaskProcessScreenSpecialInlinedLazyInjectClosure : () -> TasksAnalyticService {

    override fun invoke(): TasksAnalyticService {
        return BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)
    }
}
