/*
 * Resolves the TasksAnalyticService from the application's assembly on each call, as a supplier
 * function.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.app.BaseApp
import com.elberex.tasks.services.TasksAnalyticService

object TasksScreenSpecialInlinedLazyInjectClosure3 : () -> TasksAnalyticService {
    override fun invoke(): TasksAnalyticService {
        return BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)
    }
}
