/*
 * Supplies objects for many feature areas, from authorization, attestation and profile to
 * certificates and the core is-new, like and blocking-message data, through @Provides factory
 * methods on one DependencyContainer. Some factories take inputs as parameters the container
 * resolves. Others call BaseApp.getApplication().assembly at call time, so they work only once
 * that assembly exists and can resolve the looked-up types. Several chains run through the
 * assembly: the process-events, event-count and blocking-message providers build on
 * CoreDaoProvider, and the repositories above them fetch those providers in turn. Many factories
 * return DaoProvider and differ only by their qualifier annotations.
 */
package com.elberex.providers

import android.content.Context

import com.elberex.attestation.AttestationDaoProvider
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.attestation.data.services.AttestationRetrofitInteractorService
import com.elberex.attestation.data.services.AttestationRetrofitInteractorServiceInterface
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.ErrorHandlerImpl
import com.elberex.authorization.usecase.GetContentUseCase
import com.elberex.common.features.configuration.configuration_api.usecase.GetConfigurationUseCase
import com.elberex.common.features.configuration.configuration_api.usecase.GetModulesUseCase
import com.elberex.core.app.BaseApp
import com.elberex.core.data.RatingDao
import com.elberex.core.data.db.CoreDaoProvider
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.events.AppEventBus
import com.elberex.core.features.blocking_message.data.BlockingMessageRepository
import com.elberex.core.features.blocking_message.data.db.BlockingMessagesProvider
import com.elberex.core.features.blocking_message.data.db.BlockingOfflineMessagesProvider
import com.elberex.core.features.blocking_message.data.network.BlockingMessageApi
import com.elberex.core.features.is_new.data.EventCountProvider
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.features.is_new.data.LikeEntityRepository
import com.elberex.core.features.is_new.data.ProcessEventsProvider
import com.elberex.core.features.is_new.data.network.EntityEventsApi
import com.elberex.core.features.is_new.data.network.IsNewCountApi
import com.elberex.core.new_support_services.SupportServicesFactoryInterface
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.parser.WebUrlConverter
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.MessagesDaoProvider
import com.elberex.core.providers.admin_channel.MessagesDao
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.screens.certificates.CertificateContextInteractorService
import com.elberex.core.screens.certificates.CertificateContextInteractorServiceInterface
import com.elberex.core.screens.certificates.CertificateDao
import com.elberex.core.screens.certificates.CertificateDaoProvider
import com.elberex.core.screens.certificates.CertificateNamingRule
import com.elberex.core.screens.certificates.CertificateProvider
import com.elberex.core.screens.certificates.CertificatesApi
import com.elberex.core.screens.certificates.CertificatesApiService
import com.elberex.core.screens.certificates.CertificatesConverter
import com.elberex.core.screens.certificates.certificate.data.CertificatesRepository
import com.elberex.core.screens.certificates.certificate.usecase.DownloadUseCase
import com.elberex.core.screens.certificates.certificate.usecase.GetCertificateUseCase
import com.elberex.core.screens.certificates.certificate.viewmodel.CertificateViewModel
import com.elberex.core.screens.pdf.FileContextInteractor
import com.elberex.core.screens.share_screen.service.ShareNamingAndroidRule
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.LocaleAnalytic
import com.elberex.core.services.LocaleRepository
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.network.retrofit.NetworkApiFactory
import com.elberex.core.services.synchronization.CoreSynchronizationService
import com.elberex.core.usecase.GetDownloadsUseCase
import com.elberex.core.usecase.RemoveDownloadsUseCase
import com.elberex.core.usecase.RemoveFileUseCase
import com.elberex.deeplink_api.usecase.GetCompanyIdUseCase
import com.elberex.discover.DiscoverDao
import com.elberex.discover.DiscoverDaoProvider
import com.elberex.discover.services.DiscoverContextInteractorService
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.NamingRule
import com.elberex.events.services.EventsContextInteractorService
import com.elberex.events.services.EventsContextInteractorServiceInterface
import com.elberex.feather.Provides
import com.elberex.info.InfoDaoProvider
import com.elberex.info.annotations.InfoDao
import com.elberex.info.services.InfoContextInteractorService
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamConverter
import com.elberex.objectstore.DaoProvider
import com.elberex.parser.WebUrlConverterImpl
import com.elberex.profile.ProfileAnalyticService
import com.elberex.profile.screens.profile_settings.locale.ChangeContentLocaleViewModel
import com.elberex.profile.screens.profile_settings.locale.ChangeInterfaceLocaleViewModel
import com.elberex.profile.services.ProfileApiService
import com.elberex.profile.services.ProfileInteractorContextService
import com.elberex.profile.utils.IProfileInteractorContextService
import com.elberex.profile.utils.IResourceManager
import com.elberex.profile.utils.ProfileResourceManager
import com.elberex.rating.RatingContextInteractorServiceImpl
import com.elberex.rating.RatingDaoProvider
import com.elberex.rating.services.RatingContextInteractorService
import com.elberex.results.screens.certificate_list.viewmodel.CertificateListViewModel
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.android.module.interactor.ContextInteractorService
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.support_services.SupportServicesStoreImpl

import java.sql.SQLException

import javax.inject.Singleton

import okhttp3.OkHttpClient

/**
 * The internal constructor means only code in the same module can create this container. Callers
 * elsewhere reach its bindings through the DependencyContainer interface and the assembly that
 * holds it.
 */
class DependenciesProviderGetClosure internal constructor() : DependencyContainer {

    @Provides
    @Singleton
    fun provideWebUrlConverter(): WebUrlConverter = WebUrlConverterImpl()

    @Provides
    @Singleton
    fun provideSupportServicesStore(): SupportServicesStore =
        SupportServicesStoreImpl()

    @Provides
    @Singleton
    fun provideSupportServicesFactoryInterface(): SupportServicesFactoryInterface =
        SupportServicesFactory()

    @Provides
    fun provideCoreSyncService(): CoreSynchronizationService {
        return CoreSynchronizationService(
            BaseApp.getApplication().assembly.getInstance(AuthInteractor::class.java),
            BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java),
        )
    }

    /**
     * A new ErrorHandlerImpl is created per request around the application context. The nullable
     * Context? type is passed through unchanged.
     */
    @Provides
    fun provideErrorHandler(@AppContext context: Context?): ErrorHandler {
        return ErrorHandlerImpl(context)
    }

    @Provides
    fun provideInteractorService(
        @BaseUrl baseUrl: String,
        eventBus: AppEventBus,
        client: OkHttpClient,
    ): AuthRetrofitInteractorService {
        return AuthRetrofitInteractorService(baseUrl, eventBus, client)
    }

    /**
     * This binds the AuthContextInteractorService interface to the Android implementation. That
     * implementation pairs the application context with the NetworkStateProvider.
     */
    @Singleton
    @Provides
    fun provideContextInteractorService(
        @AppContext context: Context?,
        provider: NetworkStateProvider
    ): AuthContextInteractorService {
        return AuthAndroidContextInteractorService(context, provider)
    }

    //Configuration Module
    @Provides
    @Configuration
    fun provideConfigurationDao(
        @AppContext context: Context?
    ): DaoProvider {
        // Several factories in this class return DaoProvider, so the @Configuration qualifier is
        // the only thing that selects this one. Unlike the other DaoProvider bindings, it has no
        // @Singleton, so each request constructs a new ConfigurationDaoProvider.
        return ConfigurationDaoProvider(context)
    }

    //Attestation module

    @Provides
    @Singleton
    @AttestationDao
    fun provideDatabase(@AppContext context: Context?): DaoProvider {
        // This DaoProvider binding is selected by @AttestationDao and marked @Singleton, so
        // attestation code asking for that qualifier should share one provider.
        return AttestationDaoProvider(context)
    }

    @Provides
    fun provideRetrofitService(
        @BaseUrl baseUrl: String?,
        okClient: OkHttpClient?,
        eventBus: AppEventBus?,
    ): AttestationRetrofitInteractorServiceInterface {
        // This is built per request from nullable base URL, client and event bus parameters, which
        // are forwarded as received.
        return AttestationRetrofitInteractorService(baseUrl, okClient, eventBus)
    }

    //Discover Module
    @Provides
    @Singleton
    @DiscoverDao
    fun provideDiscoverDB(@AppContext context: Context?): DaoProvider {
        // The @DiscoverDao qualifier separates this singleton DaoProvider from the other
        // DaoProvider bindings in this class.
        return DiscoverDaoProvider(context)
    }

    /**
     * This is the first of four providesContextService overloads. Kotlin accepts them because each
     * parameter list differs. The container tells them apart by return type; this one binds the
     * generic ContextInteractorService to the Discover implementation.
     */
    @Provides
    @Singleton
    fun providesContextService(
        @AppContext context: Context?,
        networkStateProvider: NetworkStateProvider?
    ): ContextInteractorService {
        return DiscoverContextInteractorService(context, networkStateProvider)
    }

    //Events Module
    @Provides
    @Singleton
    fun providesContextService(
        @AppContext context: Context,
        binder: DownloadServiceBinder,
        okHttpClient: OkHttpClient
    ): EventsContextInteractorServiceInterface {
        return EventsContextInteractorService(context, okHttpClient)
    }

    //Info module
    @Provides
    @Singleton
    fun providesContextService(
        @AppContext context: Context?,
        binder: DownloadServiceBinder?,
        okHttpClient: OkHttpClient?,
        networkStateProvider: NetworkStateProvider?
    ): InfoContextInteractorServiceInterface {
        return InfoContextInteractorService(context, binder, okHttpClient, networkStateProvider)
    }

    @Provides
    @InfoDao
    @Singleton
    fun provideDatabaseHelper(@AppContext context: Context): DaoProvider {
        // This singleton DaoProvider is selected by @InfoDao. Unlike several sibling DAO
        // factories, its context parameter is non-null.
        return InfoDaoProvider(context)
    }

    //MyTeam
    @Provides
    fun teamApi(
        @BaseUrl baseUrl: String,
        okClient: OkHttpClient,
        eventBus: AppEventBus,
        converter: MyTeamConverter,
    ): MyTeamApiService {
        // Each call creates a fresh ErrorChecker wrapping the same event bus passed to the
        // service. DeadlineProvider is not a parameter; it is fetched from the application
        // assembly at call time.
        return MyTeamApiService(
            baseUrl,
            okClient,
            eventBus,
            converter,
            ErrorChecker(eventBus),
            BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)
        )
    }

    //Profile
    @Singleton
    @Provides
    fun providesProfileContextService(
        @AppContext context: Context,
        binder: DownloadServiceBinder,
        okHttpClient: OkHttpClient,
        networkStateProvider: NetworkStateProvider
    ): IProfileInteractorContextService {
        // This binds IProfileInteractorContextService as a singleton built from the context,
        // download binder, HTTP client and network state.
        return ProfileInteractorContextService(context, binder, okHttpClient, networkStateProvider)
    }

    @Singleton
    @Provides
    fun provideResourceManager(
        configurationManager: ConfigurationManager,
        @AppContext context: Context
    ): IResourceManager {
        // ProfileResourceManager combines ConfigurationManager with the application context and is
        // exposed only through IResourceManager.
        return ProfileResourceManager(configurationManager, context)
    }

    @Provides
    fun providesApi(
        @BaseUrl baseUrl: String,
        okHttpClient: OkHttpClient,
        eventBus: AppEventBus
    ): ProfileApiService {
        // This is unscoped, so each request gets its own ProfileApiService sharing the injected
        // base URL, client and event bus.
        return ProfileApiService(baseUrl, okHttpClient, eventBus)
    }

    //Rating module
    @Provides
    fun providesContextInteractor(impl: RatingContextInteractorServiceImpl):
            RatingContextInteractorService = impl

    @RatingDao
    @Singleton
    @Provides
    fun providesDBHelper(@AppContext context: Context): DaoProvider {
        // This singleton DaoProvider is picked by the @RatingDao qualifier.
        return RatingDaoProvider(context)
    }

    //Messages Module
    @MessagesDao
    @Singleton
    @Provides
    fun provideMessagesDaoProvider(@AppContext context: Context?): DaoProvider {
        // This singleton DaoProvider is picked by the @MessagesDao qualifier.
        return MessagesDaoProvider(context)
    }

    //Certificates module
    @CertificateDao
    @Singleton
    @Provides
    fun provideCertificateDatabaseHelper(@AppContext context: Context?): DaoProvider {
        // This singleton DaoProvider is picked by the @CertificateDao qualifier.
        return CertificateDaoProvider(context)
    }

    @Provides
    fun provideApi(
        @BaseUrl baseUrl: String,
        okClient: OkHttpClient,
        eventBus: AppEventBus
    ): CertificatesApi {
        // This binds the CertificatesApi interface. provideCertificatesRepository below asks for
        // the concrete CertificatesApiService type instead, so that parameter is not matched
        // against this binding's return type.
        return CertificatesApiService(baseUrl, okClient, eventBus)
    }

    @CertificateNamingRule
    @Provides
    fun provideNamingRule(@AppContext context: Context?): NamingRule {
        // The class is written with its full package path because the simple name
        // CertificateNamingRule is already imported as the qualifier annotation from the
        // certificates screen package. Using the bare name here would refer to that annotation
        // instead.
        return com.elberex.downloadable.CertificateNamingRule(context)
    }

    @Singleton
    @Provides
    fun providesContextService(
        @AppContext context: Context,
    ): CertificateContextInteractorServiceInterface {
        // This is the fourth providesContextService overload. Its single non-null Context
        // parameter distinguishes it, and it binds the certificate context service as a singleton.
        return CertificateContextInteractorService(context)
    }

    /**
     * The return type is inferred from the expression, so the container sees this factory as
     * producing DownloadUseCase. A new instance is created on every request.
     */
    @Provides
    fun provideDownloadUseCase(
        networkStateProvider: NetworkStateProvider
    ) = DownloadUseCase(networkStateProvider)

    /**
     * GetCertificateUseCase combines the repository, the share naming rule and the network state.
     * Its return type is likewise inferred from the constructor call.
     */
    @Provides
    fun provideGetCertificateUseCase(
        repository: CertificatesRepository,
        namingRule: ShareNamingAndroidRule,
        networkStateProvider: NetworkStateProvider
    ) = GetCertificateUseCase(repository, namingRule, networkStateProvider)

    @Provides
    fun provideGetCertificateListViewModel(
        converter: CertificatesConverter
    ): CertificateListViewModel {
        // The repository comes from an assembly lookup, not a parameter, while the converter is
        // injected. If the assembly honors @Singleton on provideCertificatesRepository, the list
        // screen shares the repository with the use cases.
        return CertificateListViewModel(
            BaseApp.getApplication().assembly.getInstance(CertificatesRepository::class.java),
            converter
        )
    }

    @Provides
    fun provideGetCertificateViewModel(
        getCertificateUseCase: GetCertificateUseCase,
        downloadUseCase: DownloadUseCase,
    ): CertificateViewModel {
        // A new view model is built per request from the two use cases, which the container
        // resolves through the factories above.
        return CertificateViewModel(
            getCertificateUseCase,
            downloadUseCase
        )
    }

    @Provides
    @Singleton
    fun provideCertificatesRepository(
        api: CertificatesApiService,
        db: CertificateProvider,
    ): CertificatesRepository {
        // This is a singleton so list and detail code can work against one repository instance
        // that holds both the network API and the local CertificateProvider.
        return CertificatesRepository(
            api,
            db,
        )
    }

    @Provides
    fun getDownloadsUseCase(): GetDownloadsUseCase {
        // The downloads source is fetched from the assembly on each call.
        // changeContentLocaleViewModel below obtains this use case through the same assembly.
        return GetDownloadsUseCase(
            BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)
        )
    }

    @Provides
    fun removeDownloadsUseCase(): RemoveDownloadsUseCase {
        // This wraps the assembly's DownloadManager. changeContentLocaleViewModel also resolves it
        // through the assembly.
        return RemoveDownloadsUseCase(
            BaseApp.getApplication().assembly.getInstance(DownloadManager::class.java)
        )
    }

    @Provides
    fun removeFileUseCase(): RemoveFileUseCase {
        // This wraps the assembly's FileContextInteractor in a new use case per request.
        return RemoveFileUseCase(
            BaseApp.getApplication().assembly.getInstance(FileContextInteractor::class.java)
        )
    }

    //Profile locale
    @Provides
    fun changeInterfaceLocaleViewModel(): ChangeInterfaceLocaleViewModel {
        // All six dependencies are looked up from the application assembly, not declared as
        // parameters, so each must be resolvable there when this factory runs. The factory is
        // unscoped, so each request yields a new view model.
        return ChangeInterfaceLocaleViewModel(
            BaseApp.getApplication().assembly.getInstance(LocaleRepository::class.java),
            BaseApp.getApplication().assembly.getInstance(GetCompanyIdUseCase::class.java),
            BaseApp.getApplication().assembly.getInstance(GetConfigurationUseCase::class.java),
            BaseApp.getApplication().assembly.getInstance(GetModulesUseCase::class.java),
            BaseApp.getApplication().assembly.getInstance(ProfileAnalyticService::class.java),
            BaseApp.getApplication().assembly.getInstance(LocaleAnalytic::class.java),
        )
    }

    //Profile locale
    @Provides
    fun changeContentLocaleViewModel(): ChangeContentLocaleViewModel {
        // This depends on GetDownloadsUseCase and RemoveDownloadsUseCase, which this class
        // provides above, so resolving it runs those factories and their own assembly lookups in
        // turn.
        return ChangeContentLocaleViewModel(
            BaseApp.getApplication().assembly.getInstance(LocaleRepository::class.java),
            BaseApp.getApplication().assembly.getInstance(GetDownloadsUseCase::class.java),
            BaseApp.getApplication().assembly.getInstance(RemoveDownloadsUseCase::class.java),
            BaseApp.getApplication().assembly.getInstance(GetContentUseCase::class.java),
            BaseApp.getApplication().assembly.getInstance(ProfileAnalyticService::class.java),
        )
    }

    @Provides
    @Singleton
    fun coreDaoProvider(
        @AppContext context: Context
    ): CoreDaoProvider {
        // CoreDaoProvider is the shared base for the process-events, event-count and both
        // blocking-message providers below. With @Singleton, those providers should all build on
        // one instance.
        return CoreDaoProvider(context)
    }

    @Provides
    @Singleton
    @Throws(SQLException::class)
    fun processEventsProvider(): ProcessEventsProvider {
        // @Throws declares SQLException in the JVM signature so Java and reflective callers see
        // that construction can fail. CoreDaoProvider is fetched from the assembly, so
        // coreDaoProvider must be resolvable first.
        return ProcessEventsProvider(BaseApp.getApplication().assembly.getInstance(CoreDaoProvider::class.java))
    }

    @Provides
    @Singleton
    @Throws(SQLException::class)
    fun eventCountProvider(): EventCountProvider {
        // This is built on the same assembly-provided CoreDaoProvider as processEventsProvider and
        // declares the same SQLException.
        return EventCountProvider(BaseApp.getApplication().assembly.getInstance(CoreDaoProvider::class.java))
    }

    @Provides
    @Singleton
    fun isNewEntityRepository(): IsNewEntityRepository {
        // The two providers come from the assembly, so resolving this repository also triggers the
        // CoreDaoProvider chain under each of them.
        val processEventsProvider =
            BaseApp.getApplication().assembly.getInstance(ProcessEventsProvider::class.java)
        val eventCountProvider = BaseApp.getApplication().assembly.getInstance(EventCountProvider::class.java)
        // Each Retrofit interface here comes from a fresh builder via `getRetrofit().build()`, so this
        // call and the one below build two separate Retrofit instances from the same factory;
        // reusing one built instance would not change which interfaces are created.
        val api = BaseApp.getApplication().assembly.getInstance(NetworkApiFactory::class.java)
            .getRetrofit().build().create(EntityEventsApi::class.java)
        val countApi = BaseApp.getApplication().assembly.getInstance(NetworkApiFactory::class.java)
            .getRetrofit().build().create(IsNewCountApi::class.java)

        // The repository gets both local providers plus two Retrofit interfaces: one for entity
        // events and one for the is-new counts.
        return IsNewEntityRepository(
            processEventsProvider,
            eventCountProvider,
            api,
            countApi
        )
    }

    @Provides
    @Singleton
    fun likeEntityRepository(): LikeEntityRepository {
        val networkApiFactory = BaseApp.getApplication().assembly.getInstance(NetworkApiFactory::class.java)
        // Only the EntityEventsApi interface is needed here; the repository has no local storage
        // in this wiring.
        val api = networkApiFactory.getRetrofit().build().create(EntityEventsApi::class.java)

        return LikeEntityRepository(api)
    }

    @Provides
    @Singleton
    @Throws(SQLException::class)
    fun blockingMessageProvider(): BlockingMessagesProvider {
        // This and the next provider read through the same assembly-provided CoreDaoProvider, one
        // for blocking messages and one for their offline variant.
        return BlockingMessagesProvider(
            BaseApp.getApplication().assembly.getInstance(CoreDaoProvider::class.java)
        )
    }

    @Provides
    @Singleton
    @Throws(SQLException::class)
    fun blockingOfflineMessageProvider(): BlockingOfflineMessagesProvider {
        return BlockingOfflineMessagesProvider(
            BaseApp.getApplication().assembly.getInstance(CoreDaoProvider::class.java)
        )
    }

    @Provides
    @Singleton
    fun blockingMessageRepository(): BlockingMessageRepository {
        val networkApiFactory = BaseApp.getApplication().assembly.getInstance(NetworkApiFactory::class.java)
        // A Retrofit instance is built from the factory and turned into the BlockingMessageApi
        // client.
        val api = networkApiFactory.getRetrofit().build().create(BlockingMessageApi::class.java)
        // The two storage providers come from the assembly, so they resolve through
        // blockingMessageProvider and blockingOfflineMessageProvider above. Either can fail with
        // the SQLException those factories declare.
        val provider = BaseApp.getApplication().assembly.getInstance(BlockingMessagesProvider::class.java)
        val offlineMessagesProvider =
            BaseApp.getApplication().assembly.getInstance(BlockingOfflineMessagesProvider::class.java)
        val storage = BaseApp.getApplication().assembly.getInstance(BlockingMessageDataStorage::class.java)
        // The repository combines the network API, both database providers and the
        // BlockingMessageDataStorage fetched from the assembly.
        return BlockingMessageRepository(api, provider, offlineMessagesProvider, storage)
    }
}
