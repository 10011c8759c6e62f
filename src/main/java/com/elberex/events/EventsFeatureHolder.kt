/*
 * Creates the events feature on demand, registering its dependency container before returning the
 * feature instance.
 */
package com.elberex.events

import com.elberex.common.EqFeatureModule
import com.elberex.feature_api.FeatureDependencies

object EventsFeatureHolder : EqFeatureModule<EventsFeatureApi, FeatureDependencies>() {
    override fun create(dependencies: FeatureDependencies): EventsFeatureApi {
        // Registered before returning, so the assembly can build the feature's types once the
        // feature exists.
        withDependencies(EventsFeature.createDependencies())
        return EventsFeature()
    }
}
