/*
 * Builds the tasks feature API after first registering the tasks dependency container, so the
 * repository getters of TaskFeature can resolve.
 */
package com.elberex.tasks

import com.elberex.common.EqFeatureModule
import com.elberex.feature_api.FeatureDependencies
import com.elberex.tasks_api.TaskFeatureApi

object TaskFeatureHolder : EqFeatureModule<TaskFeatureApi, FeatureDependencies>() {
    override fun create(dependencies: FeatureDependencies): TaskFeatureApi {
        withDependencies(TaskFeature.createDependencies())
        return TaskFeature()
    }
}
