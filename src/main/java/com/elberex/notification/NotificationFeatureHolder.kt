/*
 * Module object whose create registers the notification container before returning a new
 * NotificationFeature, so repository lookups can resolve.
 */
package com.elberex.notification

import com.elberex.common.EqFeatureModule

object NotificationFeatureHolder : EqFeatureModule<NotificationFeature,
        NotificationFeatureDependencies>() {
    override fun create(dependencies: NotificationFeatureDependencies): NotificationFeature {
        withDependencies(NotificationFeature.createDependencies(dependencies))
        return NotificationFeature()
    }
}
