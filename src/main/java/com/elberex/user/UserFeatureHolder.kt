/*
 * Registers the user bindings, then returns a new user feature; the given dependencies are not
 * read.
 */
package com.elberex.user

import com.elberex.common.EqFeatureModule
import com.elberex.feature_api.FeatureDependencies
import com.elberex.user_api.UserFeatureApi

object UserFeatureHolder : EqFeatureModule<UserFeatureApi, FeatureDependencies>() {

    /**
     * Registers the bindings before returning the feature instance.
     */
    override fun create(dependencies: FeatureDependencies): UserFeatureApi {
        withDependencies(UserFeature.createDependencies())
        return UserFeature()
    }
}
