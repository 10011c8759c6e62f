/*
 * Implements the tasks feature API. Its draft and task repository properties are looked up in the
 * application assembly on every access, and it exposes the factory for the dependency container
 * that registers them.
 */
package com.elberex.tasks

import com.elberex.core.app.BaseApp
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.tasks.data.repository.TaskDraftRepository
import com.elberex.tasks.data.repository.TaskRepository
import com.elberex.tasks_api.TaskFeatureApi

class TaskFeature : TaskFeatureApi {

    companion object {
        fun createDependencies(): DependencyContainer {
            return TaskDependencyContainer()
        }
    }

    override val draftRepository: TaskDraftRepository
        get() = BaseApp.getApplication().assembly.getInstance(TaskDraftRepository::class.java)

    override val repository: TaskRepository
        get() = BaseApp.getApplication().assembly.getInstance(TaskRepository::class.java)
}
