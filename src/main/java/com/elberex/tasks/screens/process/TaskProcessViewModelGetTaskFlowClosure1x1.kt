/*
 * Works out whether multiple drafts are enabled for a module, stores that flag on the view model,
 * then loads the task with it. The scope argument is not used.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.app.BaseApp
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.tasks.TasksModuleSettings
import com.elberex.tasks.data.model.TaskModel
import kotlinx.coroutines.CoroutineScope

internal class TaskProcessViewModelGetTaskFlowClosure1x1(
    private val viewModel: TaskProcessViewModel,
    private val moduleId: Int,
    private val taskId: Int
) : suspend (CoroutineScope) -> TaskModel {
    override suspend fun invoke(scope: CoroutineScope): TaskModel {
        // Falls back to false when the module is not found. The flag is stored before getTask
        // runs, so the repository call sees the value just computed.
        viewModel.multipleDraftIsEnabled = viewModel.configurationRepository.getModule(moduleId)?.let { module ->
            val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
            // Settings are round-tripped through JSON to map them onto the typed settings class
            val moduleSettings = parser.getGson().fromJson(
                parser.getGson().toJson(module.defaultSettings),
                TasksModuleSettings::class.java
            )

            // Gson returns null for a JSON null, which also maps to false.
            moduleSettings?.isMultipleDraftsEnabled() ?: false
        } ?: false

        // Reads the flag back from the view model, so it passes the value written just above.
        return viewModel.taskRepository.getTask(taskId, viewModel.multipleDraftIsEnabled)
    }
}
