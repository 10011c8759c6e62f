package com.elberex.common

import com.elberex.core.app.BaseApp
import com.elberex.feature_api.FeatureApi
import com.elberex.feature_api.FeatureDependencies
import com.elberex.feature_api.FeatureModule
import com.elberex.screens.assembly.DependencyContainer

/**
 * A feature module whose bindings live in the application assembly: create registers them with
 * withDependencies, and reset takes them out again.
 */
abstract class EqFeatureModule<T : FeatureApi, D : FeatureDependencies> : FeatureModule<T, D>() {

    private val containers = mutableListOf<DependencyContainer>()

    protected fun withDependencies(container: DependencyContainer) {
        BaseApp.getApplication().assembly.addDependencyContainer(container)
        containers.add(container)
    }

    override fun reset() {
        super.reset()
        containers.forEach(BaseApp.getApplication().assembly::removeModule)
        containers.clear()
    }
}
