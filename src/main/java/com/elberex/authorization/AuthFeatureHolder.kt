/*
 * Builds the authorization feature API from its external dependencies by registering the derived
 * dependency set first and only then returning a new AuthFeature.
 */
package com.elberex.authorization

import com.elberex.auth_api.AuthFeatureApi
import com.elberex.common.EqFeatureModule

object AuthFeatureHolder : EqFeatureModule<AuthFeatureApi, AuthFeatureDependencies>() {


    override fun create(dependencies: AuthFeatureDependencies): AuthFeatureApi {
        withDependencies(AuthFeature.createDependencies(dependencies))
        return AuthFeature()
    }
}
