/*
 * Manages the update feature's lifecycle: create builds the dependency container, registers it
 * with the application assembly and returns a fresh UpdateFeature, and reset unregisters that
 * container again.
 */
package com.elberex.update

import com.elberex.core.app.BaseApp
import com.elberex.feature_api.FeatureDependencies
import com.elberex.feature_api.FeatureModule
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.update_api.UpdateFeatureApi

object UpdateFeatureHolder : FeatureModule<UpdateFeatureApi, FeatureDependencies>() {

    /**
     * Keeps the registered container so reset can remove that exact instance.
     */
    private var deps: DependencyContainer? = null
    /**
     * The running application's assembly, read at each use.
     */
    private val assembly get() = BaseApp.getApplication().assembly

    override fun create(dependencies: FeatureDependencies): UpdateFeatureApi {
        val container = UpdateFeature.createDependencies()
        assembly.addDependencyContainer(container)
        deps = container
        return UpdateFeature()
    }

    override fun reset() {
        super.reset()
        // Does nothing when create never ran, since deps is then null.
        deps?.let(assembly::removeModule)
    }
}
