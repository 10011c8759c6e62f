/*
 * Declares the feature contract through which other modules obtain the task repository and the
 * task-draft repository as a FeatureApi.
 */
package com.elberex.tasks_api

import com.elberex.feature_api.FeatureApi
import com.elberex.tasks.data.repository.TaskDraftRepository
import com.elberex.tasks.data.repository.TaskRepository

interface TaskFeatureApi : FeatureApi {
    /**
     * Task Repository
     */
    val repository: TaskRepository

    /**
     * TaskDraft Repository
     */
    val draftRepository: TaskDraftRepository
}
