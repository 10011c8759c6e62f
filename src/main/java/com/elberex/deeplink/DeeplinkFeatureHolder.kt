/*
 * Creates the deeplink feature after handing its bindings to withDependencies.
 */
package com.elberex.deeplink

import com.elberex.common.EqFeatureModule
import com.elberex.deeplink_api.DeeplinkFeatureApi
import com.elberex.feature_api.FeatureDependencies

object DeeplinkFeatureHolder : EqFeatureModule<DeeplinkFeatureApi, FeatureDependencies>() {

    override fun create(dependencies: FeatureDependencies): DeeplinkFeatureApi {
        // The feature's getters look up the types these bindings provide.
        withDependencies(DeeplinkFeature.createDependencies())
        return DeeplinkFeature()
    }
}
