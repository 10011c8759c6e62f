/*
 * Asks TasksApiService for the details of one answer and, when a success body is present, returns
 * a ComponentData built from HistoryTaskDetailsInteractorGetDetailsClosure2x1 with that body and
 * this interactor. The closure classes in this package read the string provider and the user icon
 * provider.
 */
package com.elberex.tasks.screens.history_task_detalization

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.UserIconProvider
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.TasksApiService

class HistoryTaskDetailsInteractor : Interactor() {

    private val apiService = BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java)
    internal val stringProvider = BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)
    internal val userIconProvider = BaseApp.getApplication().assembly.getInstance(UserIconProvider::class.java)

    /**
     * When success is null, the result is an empty ComponentData().
     */
    suspend fun getDetails(answerId: Int): ComponentData = apiService.getAnswersDetails(answerId).success?.let {
        ComponentData(HistoryTaskDetailsInteractorGetDetailsClosure2x1(it, this))
    } ?: ComponentData()
}
