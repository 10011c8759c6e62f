/*
 * Creates the complaint feature for the module system: create first registers the container from
 * ComplainFeature.createDependencies, which every ComplainFeature lookup relies on, then returns a
 * new ComplainFeature.
 */
package com.elberex.complain

import com.elberex.common.EqFeatureModule
import com.elberex.complain_api.ComplainFeatureApi
import com.elberex.feature_api.FeatureDependencies

object ComplainFeatureHolder : EqFeatureModule<ComplainFeatureApi, FeatureDependencies>() {

    override fun create(dependencies: FeatureDependencies): ComplainFeatureApi {
        withDependencies(ComplainFeature.createDependencies())
        return ComplainFeature()
    }

}
