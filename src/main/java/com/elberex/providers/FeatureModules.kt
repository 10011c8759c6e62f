/*
 * Wires the app's feature modules together by giving each feature holder the dependencies object
 * it needs and exposing the resulting feature APIs through @Provides methods. Features that need
 * nothing get the one shared empty dependencies object. The others get an anonymous implementation
 * whose methods call back into this container's own feature methods at the moment they are asked.
 * That late lookup lets the auth feature reach the update, deeplink and configuration features
 * without any of them being fetched when this container is built. Notification is the exception:
 * it takes its Context from the application assembly instead.
 */
package com.elberex.providers

import android.content.Context
import com.elberex.auth_api.AuthFeatureApi
import com.elberex.authorization.AuthFeatureDependencies
import com.elberex.authorization.AuthFeatureHolder
import com.elberex.common.features.configuration.configuration.ConfigurationFeatureHolder
import com.elberex.common.features.configuration.configuration_api.ConfigurationFeatureApi
import com.elberex.common.features.configuration.configuration_api.data.repository.DomainRepository
import com.elberex.common.features.configuration.configuration_api.data.repository.SupportRepository
import com.elberex.common.features.configuration.configuration_api.usecase.ConfigurationRepository
import com.elberex.common.features.configuration.configuration_api.usecase.GetConfigurationUseCase
import com.elberex.complain.ComplainFeatureHolder
import com.elberex.complain_api.ComplainFeatureApi
import com.elberex.complain_api.NotificationFeatureApi
import com.elberex.complain_api.data.ComplainRepository
import com.elberex.core.app.BaseApp
import com.elberex.deeplink.DeeplinkFeatureHolder
import com.elberex.deeplink_api.DeeplinkFeatureApi
import com.elberex.deeplink_api.dialog.ChangeCompanyDialog
import com.elberex.deeplink_api.usecase.GetCompanyIdUseCase
import com.elberex.events.EventsFeatureApi
import com.elberex.events.EventsFeatureHolder
import com.elberex.feather.Provides
import com.elberex.feature_api.FeatureDependencies
import com.elberex.info.InfoFeatureApi
import com.elberex.info.InfoFeatureHolder
import com.elberex.learningprograms.ProgramsFeatureApi
import com.elberex.learningprograms.ProgramsFeatureDependencies
import com.elberex.learningprograms.ProgramsFeatureHolder
import com.elberex.message_chat.MessagesFeatureApi
import com.elberex.message_chat.MessagesFeatureHolder
import com.elberex.myteam.MyTeamFeatureDependencies
import com.elberex.myteam.MyTeamFeatureHolder
import com.elberex.myteam_api.MyTeamFeatureApi
import com.elberex.notification.NotificationFeatureDependencies
import com.elberex.notification.NotificationFeatureHolder
import com.elberex.profile.DashboardDependencies
import com.elberex.profile.DashboardFeatureApi
import com.elberex.profile.DashboardFeatureHolder
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.tasks.TaskFeatureHolder
import com.elberex.tasks_api.TaskFeatureApi
import com.elberex.update.UpdateFeatureHolder
import com.elberex.update_api.UpdateFeatureApi
import com.elberex.update_api.network.UpdateApiService
import com.elberex.user.UserFeatureHolder
import com.elberex.user_api.UserFeatureApi
import com.elberex.user_api.data.UserRepository
import com.elberex.user_api.usecase.GetUserUseCase

class FeatureModules : DependencyContainer {

    /**
     * A single empty dependencies instance, shared by every feature whose holder needs no outside
     * services; each of those holders is indexed with this same object on every call.
     */
    private val noFeatureDependencies = object : FeatureDependencies {}

    /**
     * Links the auth feature to three other features. Each method fetches the providing feature
     * again on every call rather than storing its result, so nothing here is looked up until auth
     * asks for it.
     */
    private val authDependencies =
        object : AuthFeatureDependencies {
            override fun updateApiService(): UpdateApiService {
                return updateFeature().updateApiService()
            }

            override fun getChangeCompanyDialog(): ChangeCompanyDialog {
                return deeplinkFeature().changeCompanyDialog
            }

            override fun getCompanyIdUseCase(): GetCompanyIdUseCase {
                return deeplinkFeature().companyIdUseCase
            }

            override fun getConfigurationUseCase(): GetConfigurationUseCase {
                return configurationFeature().configurationUseCase
            }

            override fun getConfigurationRepository(): ConfigurationRepository {
                return configurationFeature().configurationRepository
            }

            override fun getDomainRepository(): DomainRepository {
                return configurationFeature().domainRepository
            }
        }

    /**
     * My-team needs only the user use case, taken from the user feature at call time.
     */
    private val myTeamDependencies = object : MyTeamFeatureDependencies {
        override fun getUserUseCase(): GetUserUseCase {
            return userFeature().getUserUseCase()
        }
    }

    /**
     * Programs draws on three features: the user repository from user, the configuration and
     * support repositories from configuration, and the complaint repository from complain.
     */
    private val programDependencies = object : ProgramsFeatureDependencies {
        override fun userRepository(): UserRepository {
            return userFeature().getUserRepository()
        }

        override fun configurationRepository(): ConfigurationRepository {
            return configurationFeature().configurationRepository
        }

        override fun complainRepository(): ComplainRepository {
            return complainFeature().getComplainRepository()
        }

        override fun supportRepository(): SupportRepository {
            return configurationFeature().supportRepository
        }
    }

    /**
     * Notification's context comes from the application-wide assembly through BaseApp, not from
     * any feature method of this container.
     */
    private val notificationDependencies = object : NotificationFeatureDependencies {
        override fun getContext(): Context {
            return BaseApp.getApplication().assembly.getInstance(Context::class.java)
        }
    }

    /**
     * A property with a custom getter, so each read of userRepository goes back to the user
     * feature instead of keeping the first value.
     */
    private val dashboardDependencies = object : DashboardDependencies {
        override val userRepository: UserRepository
            get() = userFeature().getUserRepository()
    }

    @Provides
    fun deeplinkFeature(): DeeplinkFeatureApi = DeeplinkFeatureHolder[noFeatureDependencies]

    @Provides
    fun updateFeature(): UpdateFeatureApi = UpdateFeatureHolder[noFeatureDependencies]

    /**
     * Auth's holder receives authDependencies, so getting auth does not itself fetch the update,
     * deeplink or configuration features; those are reached only when auth calls through that
     * object.
     */
    @Provides
    fun authFeature(): AuthFeatureApi = AuthFeatureHolder[authDependencies]

    @Provides
    fun userFeature(): UserFeatureApi = UserFeatureHolder[noFeatureDependencies]

    @Provides
    fun configurationFeature(): ConfigurationFeatureApi =
        ConfigurationFeatureHolder[noFeatureDependencies]

    @Provides
    fun messagesFeature(): MessagesFeatureApi =
        MessagesFeatureHolder[noFeatureDependencies]

    @Provides
    fun myTeamFeature(): MyTeamFeatureApi =
        MyTeamFeatureHolder[myTeamDependencies]

    @Provides
    fun complainFeature(): ComplainFeatureApi =
        ComplainFeatureHolder[noFeatureDependencies]

    @Provides
    fun taskFeature(): TaskFeatureApi =
        TaskFeatureHolder[noFeatureDependencies]

    @Provides
    fun programsFeature(): ProgramsFeatureApi =
        ProgramsFeatureHolder[programDependencies]

    /**
     * The return type NotificationFeatureApi comes from the complain_api package, while the holder
     * comes from the notification package.
     */
    @Provides
    fun notificationFeature(): NotificationFeatureApi =
        NotificationFeatureHolder[notificationDependencies]

    @Provides
    fun dashboardFeature(): DashboardFeatureApi =
        DashboardFeatureHolder[dashboardDependencies]

    @Provides
    fun infoFeature(): InfoFeatureApi {
        return InfoFeatureHolder[noFeatureDependencies]
    }

    @Provides
    fun eventsFeature(): EventsFeatureApi {
        return EventsFeatureHolder[noFeatureDependencies]
    }
}
