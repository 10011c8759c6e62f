/*
 * Registers one module listener that clears task data, fetched from the app assembly's
 * TaskFeatureApi, when certain core events arrive. A locale change clears only drafts. A data drop
 * clears local tasks and then drafts. Each branch runs in runBlocking, so the thread that delivers
 * the event waits until the repository calls finish. Any other event falls through the when and
 * does nothing.
 */
package com.elberex.tasks.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.tasks_api.TaskFeatureApi
import kotlinx.coroutines.runBlocking

class TasksEventListenersManager(
    moduleId: Int
) : SupportEventListenersManager(moduleId) {

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        return mutableListOf(
            AppEventListener {
                when (it) {
                    is CoreEvents.LocaleChanged -> {
                        runBlocking {
                            val repository = BaseApp.application.assembly
                                .getInstance(TaskFeatureApi::class.java)
                                .draftRepository
                            repository.clearDrafts()
                        }
                    }
                    is CoreEvents.DataDrop -> {
                        runBlocking {
                            val taskFeature = BaseApp.application.assembly
                                .getInstance(TaskFeatureApi::class.java)
                            taskFeature
                                .repository
                                .clearLocalTasks()
                            // Drafts are cleared only after clearLocalTasks returns, and both
                            // calls use the same TaskFeatureApi instance.
                            taskFeature
                                .draftRepository
                                .clearDrafts()
                        }
                    }
                }
            }
        )

    }
}
