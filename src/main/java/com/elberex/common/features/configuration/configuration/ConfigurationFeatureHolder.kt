package com.elberex.common.features.configuration.configuration

import com.elberex.common.EqFeatureModule
import com.elberex.common.features.configuration.configuration_api.ConfigurationFeatureApi
import com.elberex.feature_api.FeatureDependencies

/**
 * The configuration feature: the company configuration, its modules, the company domains and the
 * support contacts, also bound in the application assembly for the features that inject them.
 */
object ConfigurationFeatureHolder : EqFeatureModule<ConfigurationFeatureApi, FeatureDependencies>() {

    override fun create(dependencies: FeatureDependencies): ConfigurationFeatureApi {
        val feature = ConfigurationFeature()
        withDependencies(feature.createDependencies())
        return feature
    }
}
