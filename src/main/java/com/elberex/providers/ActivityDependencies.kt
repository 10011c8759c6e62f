/*
 * Supplies activity-level objects to the dependency container, each @Provides method building one
 * module's string provider or helper from the held Activity. All of them carry @Overrides. Every
 * one except the activity Context binding is @Singleton, so the injector creates it on first
 * request and reuses it afterwards. Because each of those objects is built from this Activity, a
 * container made from one Activity hands out objects tied to that Activity. The only provider that
 * needs anything more also reads the application assembly.
 */
package com.elberex.providers

import android.app.Activity
import android.content.Context
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.authorization.AuthStringProivder
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.complain.resources.ComplainStringProvider
import com.elberex.core.annotations.ActivityContext
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.providers.NotificationPermissionProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.comments.MessagesStringProvider
import com.elberex.core.screens.profile.ProfileStringsProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.utils.CoreStringProvider
import com.elberex.core.view.password_rules.PasswordRulesStringKeysProvider
import com.elberex.discover.DiscoverStringProvider
import com.elberex.feather.Overrides
import com.elberex.feather.Provides
import com.elberex.gift_store.GiftStoreStringProvider
import com.elberex.info.services.InfoStringProvider
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.results.ResultsStringProvider
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.tasks.providers.TasksStringProvider
import javax.inject.Singleton

/**
 * Holds the Activity passed in at construction, and every provider below is built from it. A new
 * container is needed for each Activity.
 */
class ActivityDependencies(private val activity: Activity) : DependencyContainer {


    @ActivityContext
    @Overrides
    @Provides
    fun provideActivityContext(): Context {
        return activity
    }

    /**
     * String providers are built from the Activity rather than the application, so resources
     * resolve with the Activity's own configuration, such as its locale.
     */
    @Overrides
    @Singleton
    @Provides
    fun provideProfileStrings(): ProfileStringsProvider {
        return ProfileStringsProvider(activity)
    }

    @Overrides
    @Provides
    @Singleton
    fun provideTaskStrings(): TasksStringProvider {
        return TasksStringProvider(activity)
    }

    @Overrides
    @Provides
    @Singleton
    fun provideProgramStrings(): LearningProgramStringProvider {
        return LearningProgramStringProvider(activity)
    }

    @Overrides
    @Provides
    @Singleton
    fun provideDiscoverStrings(): DiscoverStringProvider {
        return DiscoverStringProvider(activity)
    }

    @Overrides
    @Provides
    @Singleton
    fun provideCoreStrings(): CoreStringProvider {
        return CoreStringProvider(activity)
    }

    @Overrides
    @Provides
    @Singleton
    fun provideAttestation(): AttestationStringResourceProvider {
        return AttestationStringResourceProvider(activity)
    }

    @Overrides
    @Provides
    @Singleton
    fun provideMyTeamStrings(): MyTeamStringProvider {
        return MyTeamStringProvider(activity)
    }

    @Overrides
    @Provides
    @Singleton
    fun provideInfoStrings(): InfoStringProvider {
        return InfoStringProvider(activity)
    }

    @Overrides
    @Provides
    @Singleton
    fun providePassRulesStrings(): PasswordRulesStringKeysProvider {
        return PasswordRulesStringKeysProvider(activity)
    }

    @Overrides
    @Provides
    @Singleton
    fun provideCommonStrings(): CommonResourcesStringProvider {
        return CommonResourcesStringProvider(activity)
    }

    @Overrides
    @Provides
    @Singleton
    fun provideAuthStrings(): AuthorizationStringProvider {
        return AuthorizationStringProvider(activity)
    }

    /**
     * A different class from AuthorizationStringProvider above, so both bindings exist side by
     * side and each injection point receives the type it asks for.
     */
    @Overrides
    @Provides
    @Singleton
    fun provideAuthStrings2(): AuthStringProivder {
        return AuthStringProivder(activity)
    }

    @Overrides
    @Provides
    @Singleton
    fun provideMessagesStrings(): MessagesStringProvider {
        return MessagesStringProvider(activity)
    }

    @Overrides
    @Provides
    @Singleton
    fun provideJustStrings(): StringProvider {
        return StringProvider(activity)
    }

    @Overrides
    @Provides
    @Singleton
    fun provideGiftStoreStrings(): GiftStoreStringProvider =
        GiftStoreStringProvider(activity)

    @Overrides
    @Provides
    @Singleton
    fun provideResultStrings(): ResultsStringProvider {
        return ResultsStringProvider(activity)
    }

    /**
     * Binds the TimeHandler interface to the same ElberexTimeHandler singleton provided below, so
     * both types resolve to one instance.
     */
    @Overrides
    @Provides
    @Singleton
    fun provideTimeHandler(timeHandler: ElberexTimeHandler): TimeHandler = timeHandler

    /**
     * Shares its name with the method above but takes no parameters, so Kotlin treats the two as
     * separate overloads. The ElberexTimeHandler made here is the instance that the TimeHandler
     * binding receives as its argument.
     */
    @Overrides
    @Provides
    @Singleton
    fun provideTimeHandler(): ElberexTimeHandler {
        return ElberexTimeHandler(activity)
    }

    @Overrides
    @Provides
    @Singleton
    fun provideProgramTestSettingsHandler(): ProgramMaterialTestSettingsProvider {
        return ProgramMaterialTestSettingsProvider(activity)
    }

    @Overrides
    @Provides
    @Singleton
    fun provideComplainStringProvider(): ComplainStringProvider {
        return ComplainStringProvider(activity)
    }

    @Overrides
    @Provides
    @Singleton
    fun notificationPermissionProvider(): NotificationPermissionProvider {
        // This is the only provider needing more than the Activity. Its KeyValueStore is taken
        // from the application-wide assembly inside the method instead of being declared as a
        // parameter. Being @Singleton, that lookup happens once, on the first request.
        return NotificationPermissionProvider(activity, BaseApp.getApplication().getAssembly().getInstance(
            KeyValueStore::class.java))
    }
}
