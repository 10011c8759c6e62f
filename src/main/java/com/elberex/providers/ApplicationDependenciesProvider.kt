/*
 * Builds the application-wide dependency container: one anonymous DependencyContainer whose
 * @Provides methods tell the injector how to create routing, networking, authentication, link
 * handling, configuration flags and module launchers. Most factories read Android resources or the
 * captured Context, while methods with parameters depend on the injector resolving other providers
 * first, for example @BaseUrl and @IsUnitedBuild feeding later methods. Several providers call
 * BaseApp.getApplication().assembly at the moment they run, so the application's assembly must
 * already exist by then. Qualified flags come in pairs, typed Boolean and Boolean?, so both Kotlin
 * types resolve.
 */
package com.elberex.providers

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.elberex.ElberexModuleNavigation
import com.elberex.R
import com.elberex.authorization.services.UpdateRule
import com.elberex.authorization.services.UpdateRuleProvider
import com.elberex.complain_api.data.NotificationRepository
import com.elberex.conference.VideoConferenceImplementationProvider
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.annotations.SingleModuleContainer
import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.InterceptorProvider
import com.elberex.core.di.WebUrlDeeplinkProvider
import com.elberex.core.di.WebUrlRegExpDeeplinkProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.IsAppFromMarket
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.di.annotations.NetworkProviders
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ModuleNavigation
import com.elberex.core.module.RouterFactory
import com.elberex.core.module.SupportModuleFactory
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.screens.support_chooser.MessagesModuleLauncher
import com.elberex.core.services.ElberexApiService
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.NetworkStateManager
import com.elberex.core.services.ServiceMessageHandler
import com.elberex.core.services.WebViewAssetLoaderProvider
import com.elberex.core.services.account_manager.AndroidElberexAccountManager
import com.elberex.core.services.account_manager.ElberexAccountManager
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.ElberexAuthenticator
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.links.AndroidUrlHandler
import com.elberex.core.services.links.LinkHandler
import com.elberex.core.services.links.UrlHandler
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.network.retrofit.BaseNetworkFactory
import com.elberex.core.services.network.retrofit.NetworkApiFactory
import com.elberex.core.usecase.DeleteUpdateApkUseCase
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.ToolbarControllerWithDrawable
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.feather.Provides
import com.elberex.message_chat.deeplinks.MessagesFormatter
import com.elberex.message_chat.deeplinks.MessagesFormatterArguments
import com.elberex.message_chat.deeplinks.WebUrlConsts
import com.elberex.modules.ElberexLegacyModuleFactory
import com.elberex.modules.ElberexRouterFactory
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.android.view.ToolbarController
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.services.DownloadServiceProvider
import com.elberex.services.ElberexDeeplinkHandler
import com.elberex.services.ElberexService
import com.elberex.services.FullSynchronizationService
import com.elberex.services.ModuleAvailabilityProviderImpl
import com.elberex.services.ModuleDescriptionProviderImpl
import com.elberex.services.ServiceMessageHandlerImpl
import com.elberex.view.SingleModuleActivity
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import javax.inject.Singleton

import okhttp3.Authenticator
import okhttp3.OkHttpClient

/**
 * Holds the Context that most providers below close over.
 */
class ApplicationDependenciesProvider(val context: Context) {

    /**
     * Each call creates a new anonymous container object; every provider inside reads this
     * instance's context property.
     */
    fun get(): DependencyContainer {
        return object : DependencyContainer {

            @Provides @Singleton fun provideWebUrl(): WebUrlDeeplinkProvider = WebUrlDeeplinkProvider()

            @Provides @Singleton fun provideWebRegExp(): WebUrlRegExpDeeplinkProvider = WebUrlRegExpDeeplinkProvider()

            @Provides @Singleton fun provideModuleIdConverter(): SupportModuleFactory = ElberexLegacyModuleFactory()

            @Provides @Singleton fun factory(): RouterFactory = ElberexRouterFactory()

            /**
             * Unscoped, unlike the singletons around it, so the injector may build a new Router,
             * and likewise a new toolbar controller, for each request.
             */
            @Provides fun provideRouter(): Router<Screen<*, *, *, *, *>> = Router()

            @Provides fun provideToolbarController(): ToolbarController = ToolbarControllerWithDrawable()

            @Provides @Singleton fun provideContext(): Context = context

            /**
             * Binds the interface to an implementation the injector constructs itself; the same
             * pattern is used for module availability, module description and the API service.
             */
            @Provides @Singleton fun fullSyncService(impl: FullSynchronizationService): FullSyncService = impl

            @Provides @Singleton fun provideReceiver(): NetworkStateProvider = NetworkStateManager(context)

            /**
             * Concatenates the two resource strings: with config_api_url "U" and
             * config_api_version "3" the result is "U/v3/", ending in a slash so relative endpoint
             * paths append after the version segment.
             */
            @Provides @Singleton @BaseUrl fun provideBaseUrl(): String =
                    context.getString(R.string.config_api_url) + "/v" + context.getString(R.string.config_api_version) + "/"

            @Provides @Singleton @AppVersion fun provideVersionName(@IsUnitedBuild isUnitedBuild: Boolean): String =
                    "12.1.0" + (if (isUnitedBuild) "u" else "")

            /**
             * OkHttp consults this Authenticator when a response carries an authentication
             * challenge; it works from the auth interactor and the stored credentials.
             */
            @Provides @Singleton fun provideAuthenticator(authInteractor: AuthInteractor, storage: AuthStorage): Authenticator =
                    ElberexAuthenticator(authInteractor, storage)

            @Provides @Singleton fun provideCompanyIdProvider() = CompanyIdProvider()

            @Provides @IsTablet @Singleton
            fun provideIsTablet(): Boolean = context.resources.getBoolean(R.bool.is_tablet)

            /**
             * Same qualifier and resource value as above but typed Boolean?, so injection points
             * declaring a nullable Boolean also resolve.
             */
            @Provides @IsTablet @Singleton
            fun provideIsTabletKt(): Boolean? = context.resources.getBoolean(R.bool.is_tablet)

            /**
             * toBoolean yields true only for "true" in any letter case; every other string,
             * including an empty one, gives false. Not a singleton, so the resource is reread on
             * each injection.
             */
            @Provides @IsAppFromMarket
            fun provideIsAppFromMarket(): Boolean = context.getString(R.string.config_is_market).toBoolean()

            /**
             * toBooleanStrictOrNull accepts only exact lowercase "true" or "false": a resource of
             * "True" gives null here while the non-null variant above gives true.
             */
            @Provides @IsAppFromMarket
            fun provideIsAppFromMarketKt(): Boolean? = context.getString(R.string.config_is_market).toBooleanStrictOrNull()

            @Provides @IsUnitedBuild @Singleton
            fun provideUnitedBuild(): Boolean = context.getString(R.string.config_united_build).toBoolean()

            @Provides @IsUnitedBuild @Singleton
            fun provideUnitedBuildKt(): Boolean? = context.getString(R.string.config_united_build).toBooleanStrictOrNull()

            @Provides @Singleton
            fun provideDownloadServiceProvider(): DownloadServiceProvider = DownloadServiceProvider(context)

            /**
             * Fetches the DownloadServiceProvider from the app assembly when this runs and asks
             * for its service; the !! throws NullPointerException if getService() returns null.
             * Unscoped, so each injection repeats the lookup.
             */
            @Provides
            fun provideDownloadBinder(): DownloadServiceBinder = BaseApp.getApplication()
                    .assembly.getInstance(DownloadServiceProvider::class.java).getService()!!

            @Provides @Singleton
            fun provideAccountManager(): ElberexAccountManager = AndroidElberexAccountManager(context.getString(R.string.elberex_account_storage))

            @Provides @Singleton
            fun providesUrlHandler(): UrlHandler = AndroidUrlHandler()

            /**
             * Unscoped, so the flag is read from the configuration current at each injection
             * rather than fixed once.
             */
            @Provides @TestStrictMode
            fun providesTestStrictMode(configurationManager: ConfigurationManager): Boolean = configurationManager.getConfiguration().canInterruptTest()

            @Provides @TestStrictMode
            fun providesTestStrictModeKt(configurationManager: ConfigurationManager): Boolean? = configurationManager.getConfiguration().canInterruptTest()

            @Provides
            fun moduleAvailableManager(impl: ModuleAvailabilityProviderImpl): ModuleAvailabilityProvider = impl

            @Provides
            fun moduleDescriptionProvider(impl: ModuleDescriptionProviderImpl): ModuleDescriptionProvider = impl

            /**
             * Wraps the injected ModuleManager so callers navigate through the ModuleNavigation
             * interface.
             */
            @Provides
            fun providesModuleNavigation(moduleManager: ModuleManager): ModuleNavigation = ElberexModuleNavigation(moduleManager)

            /**
             * Returns false, meaning not handled, only for URLs starting with "file"; every other
             * URL gets true, even when no activity could be started.
             */
            @Provides
            @Singleton
            fun provideLinkHandler(@AppContext context: Context): LinkHandler = LinkHandler { url ->
                if (url.startsWith("file")) return@LinkHandler false

                val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
                // NEW_TASK is required by Android when starting an activity from a non-Activity
                // context; TASK_ON_HOME places the new task above the home screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME)
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return@LinkHandler true
            }

            @Provides
            @Singleton
            fun provideLink(): DeepLinkHandler = ElberexDeeplinkHandler()

            @Provides @Singleton
            fun elberexApiService(impl: ElberexService): ElberexApiService = impl

            /**
             * An anonymous object with no overrides, so it relies solely on members the interface
             * itself defines.
             */
            @Provides @Singleton
            fun profileModuleLauncher(): ProfileModuleLauncher = object : ProfileModuleLauncher {}

            @Provides
            @Singleton
            fun provideVideoConference(): VideoConferenceProvider = VideoConferenceImplementationProvider()

            @Provides
            @Singleton
            fun provideGson(): Gson {
                // LOWER_CASE_WITH_UNDERSCORES maps a field named userName to the JSON key
                // "user_name".
                val naming = FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES
                return GsonBuilder()
                        .setFieldNamingStrategy(naming)
                        .create()
            }

            @Provides
            @Singleton
            fun provideServiceMessageHandler(): ServiceMessageHandler {
                // Resolves NotificationRepository from the app assembly once, when this singleton
                // is first created.
                return ServiceMessageHandlerImpl(BaseApp.getApplication()
                        .assembly.getInstance(NotificationRepository::class.java))
            }

            @Provides fun provideAssetLoader(): WebViewAssetLoaderProvider = WebViewAssetLoaderProvider(context)

            /**
             * Android's externalCacheDir can be null when shared storage is unavailable; the value
             * is passed to the use case as is.
             */
            @Provides fun provideGetDeleteUpdateApkUseCase() = DeleteUpdateApkUseCase(context.externalCacheDir)

            @Provides
            fun baseNetworkFactory(@BaseUrl baseUrl: String, okHttpClient: OkHttpClient, eventBus: AppEventBus): NetworkApiFactory {
                val naming = FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES
                val gson = GsonBuilder()
                        .setFieldNamingStrategy(naming)
                        .create()
                return BaseNetworkFactory(baseUrl, gson, okHttpClient, eventBus)
            }

            @Provides @Singleton
            fun provideMessagesModuleLauncher(): MessagesModuleLauncher {
                // Each launch looks up the "messages" support module configuration at that moment;
                // if none exists nothing happens, otherwise its id and the contacts tab are
                // formatted into a route forwarded through ModuleManager.
                return MessagesModuleLauncher {
                    val config = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
                            .getSupportModuleConfiguration("messages")
                    config?.let {
                        val id = it.id
                        BaseApp.getApplication().assembly.getInstance(ModuleManager::class.java).forward(
                                MessagesFormatter().format(
                                        MessagesFormatterArguments(
                                                id,
                                                WebUrlConsts.Tab.CONTACTS
                                        )
                                )
                        )
                    }
                }
            }

            /**
             * Supplies the activity class, not an instance, under the SingleModuleContainer
             * qualifier.
             */
            @SingleModuleContainer
            @Provides
            @Singleton
            fun provideSingleModuleActivity(): Class<out BaseModuleActivity> = SingleModuleActivity::class.java


            @NetworkProviders
            @Provides
            fun providesInterceptors(): InterceptorProvider {
                // Every call of the provider returns a fresh empty list, so no extra interceptors
                // are contributed.
                return InterceptorProvider { arrayListOf() }
            }

            @Provides
            fun providesUpdateRule(): UpdateRuleProvider {
                // Whatever the situation, the rule returned is SHOULD_UPDATE.
                return UpdateRuleProvider {
                    UpdateRule.SHOULD_UPDATE
                }
            }

        }
    }


}
