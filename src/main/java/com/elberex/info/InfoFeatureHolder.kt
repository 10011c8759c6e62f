/*
 * Registers InfoFeature's dependency container, then returns a new InfoFeature; the dependencies
 * argument is not read in create.
 */
package com.elberex.info

import com.elberex.common.EqFeatureModule
import com.elberex.feature_api.FeatureDependencies

object InfoFeatureHolder : EqFeatureModule<InfoFeatureApi, FeatureDependencies>() {
    override fun create(dependencies: FeatureDependencies): InfoFeatureApi {
        withDependencies(InfoFeature.createDependencies())
        return InfoFeature()
    }
}
