/*
 * Adapts the shared synchronizable to the tasks module: it offers nothing for preload and adds
 * local cleanup after the base send step. Cleanup runs inside runBlocking, so sendData returns
 * only after outdated drafts are deleted. It also checks the module's parsed settings and may wipe
 * all tasks.
 */
package com.elberex.tasks.support_services

import com.elberex.common.features.configuration.configuration_api.usecase.ConfigurationRepository
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.tasks.TasksModuleSettings
import com.elberex.tasks_api.TaskFeatureApi
import kotlinx.coroutines.runBlocking

class TasksSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    override fun getDataForPreload(): List<Downloadable> {
        // A fresh empty list, so this module contributes no downloadables to preload.
        return ArrayList()
    }

    override fun sendData(listener: UpdateListener) {
        // The base send runs first, so cleanup happens only after the inherited sending logic
        // returns.
        super.sendData(listener)
        runBlocking {
            val taskFeatureApi = BaseApp.application.assembly.getInstance(TaskFeatureApi::class.java)
            taskFeatureApi.draftRepository.deleteOutdatedDrafts()

            val configurationModule = BaseApp.application.assembly
                .getInstance(ConfigurationRepository::class.java)
                .getModule(moduleId)
            // With no configuration entry for this module id, only outdated drafts are pruned.
            if (configurationModule != null) {
                val tasksModuleSettings = BaseApp.application.assembly
                    .getInstance(ModuleSettingsParser::class.java)
                    .parse<TasksModuleSettings>(
                        configurationModule.defaultSettings ?: emptyMap()
                    )
                // All tasks are deleted only when the parsed settings report multiple drafts
                // disabled; a null parse result or true leaves tasks untouched.
                if (tasksModuleSettings?.isMultipleDraftsEnabled() == false) {
                    taskFeatureApi.repository.deleteAllTasks()
                }
            }
        }
    }
}
