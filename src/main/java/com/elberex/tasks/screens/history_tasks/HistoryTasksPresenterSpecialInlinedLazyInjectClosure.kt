/*
 * Supplies a CategoriesRepository by asking the application's assembly for an instance on every
 * call; nothing is cached here.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.app.BaseApp
import com.elberex.tasks.services.CategoriesRepository

object HistoryTasksPresenterSpecialInlinedLazyInjectClosure : () -> CategoriesRepository {

    override fun invoke(): CategoriesRepository {
        return BaseApp
            .getApplication()
            .assembly
            .getInstance(CategoriesRepository::class.java)
    }
}
