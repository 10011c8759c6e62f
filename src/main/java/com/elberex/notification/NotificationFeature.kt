/*
 * Exposes the notification repository through a feature API and builds the dependency container
 * that binds it. createDependencies returns a container whose provider builds
 * NotificationRepositoryImpl from the supplied context. getComplainRepository then resolves that
 * binding from the app-wide assembly, so the container must be registered first.
 */
package com.elberex.notification

import com.elberex.complain_api.NotificationFeatureApi
import com.elberex.complain_api.data.NotificationRepository
import com.elberex.core.app.BaseApp
import com.elberex.feather.Overrides
import com.elberex.feather.Provides
import com.elberex.notification.repository.NotificationRepositoryImpl
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton

class NotificationFeature : NotificationFeatureApi {

    override fun getComplainRepository(): NotificationRepository =
        (BaseApp.getApplication().assembly.getInstance(NotificationRepository::class.java))

    companion object {
        fun createDependencies(dependencies: NotificationFeatureDependencies): DependencyContainer {
            return object : DependencyContainer {

                @Singleton
                @Provides
                @Overrides
                fun notificationRepository(): NotificationRepository {
                    // Marked @Singleton, so the assembly scopes this repository to one instance
                    // built from the context.
                    return NotificationRepositoryImpl(dependencies.getContext())
                }
            }
        }
    }

}
