/*
 * Module object whose create registers the dashboard dependency container, then returns a new
 * DashboardFeature as the feature API.
 */
package com.elberex.profile

import com.elberex.common.EqFeatureModule

object DashboardFeatureHolder : EqFeatureModule<DashboardFeatureApi,DashboardDependencies>() {
    override fun create(dependencies: DashboardDependencies): DashboardFeatureApi {
        withDependencies(DashboardFeature.createDependencies(dependencies))
        return DashboardFeature()

    }

}
