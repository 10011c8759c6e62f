/*
 * Single holder object whose create first registers a new MessagesDependencyContainer, then
 * returns a new MessagesFeature as the feature's API.
 */
package com.elberex.message_chat

import com.elberex.common.EqFeatureModule
import com.elberex.feature_api.FeatureDependencies

object MessagesFeatureHolder : EqFeatureModule<MessagesFeatureApi, FeatureDependencies>(){
    override fun create(dependencies: FeatureDependencies): MessagesFeatureApi {
        withDependencies(MessagesFeature.createDependencies())
        return MessagesFeature()
    }

}
