/*
 * Exposes the auth feature and builds its dependency container. Every lookup goes through get,
 * which asks the app-wide assembly when it is called. A provider's inputs therefore have to be
 * bound by the time that provider runs, not when the container is built. createDependencies
 * returns an anonymous container in which a few bindings forward to the dependencies passed in and
 * the @Singleton ones keep one shared state object each. The remaining bindings build use cases
 * from those objects, and then view models from the use cases.
 */
package com.elberex.authorization

import com.elberex.auth_api.AuthFeatureApi
import com.elberex.auth_api.data.store.AuthStorage
import com.elberex.auth_api.usecase.HasUpdateUseCase
import com.elberex.auth_api.usecase.LogoutUseCase
import com.elberex.authorization.data.store.AuthStorageImpl
import com.elberex.authorization.screens.biometric.BiometricViewModel
import com.elberex.authorization.screens.license.LicenseViewModel
import com.elberex.authorization.screens.login_help.LoginHelpViewModel
import com.elberex.authorization.screens.login_lock.LoginLockViewModel
import com.elberex.authorization.screens.notification_permission.NotificationPermissionViewModel
import com.elberex.authorization.screens.restore.input_code.InputCodeViewModel
import com.elberex.authorization.screens.restore.restore_password.RestorePasswordViewModel
import com.elberex.authorization.screens.splash.SplashViewModel
import com.elberex.authorization.screens.united_url_login.UnitedUrlViewModel
import com.elberex.authorization.screens.verification.VerificationViewModel
import com.elberex.authorization.screens.verification.code.CodeViewModel
import com.elberex.authorization.screens.verification.email_or_phone.EmailOrPhoneViewModel
import com.elberex.authorization.screens.verification.form.FormViewModel
import com.elberex.authorization.screens.verification.form.form_dropdown.FormDropDownRepository
import com.elberex.authorization.screens.verification.form.form_dropdown.FormDropDownRepositoryImpl
import com.elberex.authorization.screens.verification.form.form_dropdown.FormDropDownViewModel
import com.elberex.authorization.screens.verification.info.group.SelectVerificationGroupViewModel
import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.authorization.services.UserDataDropListener
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.authorization.services.VerificationScreenProvider
import com.elberex.authorization.services.restore.RestoreResourceManager
import com.elberex.authorization.usecase.AcceptLicenseUseCase
import com.elberex.authorization.usecase.GetCodeFieldsUseCase
import com.elberex.authorization.usecase.GetCodeUseCase
import com.elberex.authorization.usecase.GetContentUseCase
import com.elberex.authorization.usecase.GetEmailOrPhoneFieldsUseCase
import com.elberex.authorization.usecase.GetFormDropDownFieldsUseCase
import com.elberex.authorization.usecase.GetFormFieldsUseCase
import com.elberex.authorization.usecase.GetInfoFieldsUseCase
import com.elberex.authorization.usecase.GetLicenseDataUseCase
import com.elberex.authorization.usecase.GetRestorePasswordCodeUseCase
import com.elberex.authorization.usecase.GetSupportDataUseCase
import com.elberex.authorization.usecase.GetVerificationGroupPathUseCase
import com.elberex.authorization.usecase.GetVerificationGroupUseCase
import com.elberex.authorization.usecase.HasUpdateUseCaseImpl
import com.elberex.authorization.usecase.IsAuthorizedUseCase
import com.elberex.authorization.usecase.IsDataDroppedUseCase
import com.elberex.authorization.usecase.LogoutUseCaseImpl
import com.elberex.authorization.usecase.SendCodeUseCase
import com.elberex.authorization.usecase.SendFormUseCase
import com.elberex.authorization.usecase.SendUserInfoUseCase
import com.elberex.authorization.usecase.SetBiometricUsagesUseCase
import com.elberex.authorization.usecase.VerifyCodeUseCase
import com.elberex.common.features.configuration.configuration_api.data.repository.DomainRepository
import com.elberex.common.features.configuration.configuration_api.usecase.ConfigurationRepository
import com.elberex.common.features.configuration.configuration_api.usecase.GetConfigurationUseCase
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.events.AppEventBus
import com.elberex.core.features.locale.usecase.GetContentLocaleUseCase
import com.elberex.core.features.locale.usecase.SetContentLocaleUseCase
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.providers.NotificationPermissionProvider
import com.elberex.core.providers.SupportProvider
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.services.LocaleAnalytic
import com.elberex.core.services.LocaleRepository
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.StartupContentLoadService
import com.elberex.core.services.WhatsNewController
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.trash.TrashCrutchStorage
import com.elberex.core.usecase.DeleteUpdateApkUseCase
import com.elberex.deeplink_api.dialog.ChangeCompanyDialog
import com.elberex.deeplink_api.usecase.GetCompanyIdUseCase
import com.elberex.feather.Provides
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton
import com.elberex.core.services.auth.AuthStorage as CoreAuthStorage

/**
 * The auth feature. Its container provides the view models of the auth screens, their use cases and
 * the auth state kept for the session (verification steps, dropdown answers, pending data drop).
 */
class AuthFeature : AuthFeatureApi {

    /**
     * Looks the use case up in the app assembly on each call and keeps no reference, so it returns
     * whatever that assembly binds to HasUpdateUseCase.
     */
    override fun hasUpdateUseCase(): HasUpdateUseCase = get()

    companion object {

        // Reified, so T::class.java is known inside the body. Because it lives in the companion,
        // it is the get that every provider of the anonymous container calls.
        private inline fun <reified T> get(): T = BaseApp.getApplication().assembly.getInstance(T::class.java)

        // The dependencies object is captured, and each forwarding provider asks it again on every
        // call.
        fun createDependencies(dependencies: AuthFeatureDependencies): DependencyContainer {
            // Each @Provides method binds its declared or inferred return type. Methods without
            // @Singleton construct a new object every time they are called.
            return object : DependencyContainer {

                /**
                 * This and the next four providers only forward to dependencies, so those types
                 * come from outside the auth feature.
                 */
                @Provides
                fun changeCompanyDialog(): ChangeCompanyDialog = dependencies.getChangeCompanyDialog()

                @Provides
                fun getCompanyIdUseCase(): GetCompanyIdUseCase = dependencies.getCompanyIdUseCase()

                @Provides
                fun getConfigurationUseCase(): GetConfigurationUseCase = dependencies.getConfigurationUseCase()

                @Provides
                fun configurationRepository(): ConfigurationRepository = dependencies.getConfigurationRepository()

                @Provides
                fun domainRepository(): DomainRepository = dependencies.getDomainRepository()

                /**
                 * The app binds the interface; the login interactors ask for the class.
                 */
                @Provides
                fun authAndroidContextInteractorService(): AuthAndroidContextInteractorService =
                    get<AuthContextInteractorService>() as AuthAndroidContextInteractorService

                /**
                 * One shared instance, which is also handed to GetInfoFieldsUseCase, so every
                 * verification step works on the same object.
                 */
                @Singleton
                @Provides
                fun userVerificationStorage(): UserVerificationStorage = UserVerificationStorage()

                /**
                 * Kept as a single instance, so every requester gets the same object.
                 */
                @Singleton
                @Provides
                fun verificationScreenProvider(): VerificationScreenProvider = VerificationScreenProvider()

                /**
                 * Listens from its creation on, so the splash learns of a data drop.
                 */
                @Singleton
                @Provides
                fun userDataDropListener(): UserDataDropListener =
                    UserDataDropListener().also { get<AppEventBus>().addListener(it) }

                /**
                 * GetFormDropDownFieldsUseCase and FormViewModel both receive this one instance,
                 * so whatever one of them writes to it, the other sees.
                 */
                @Singleton
                @Provides
                fun formDropDownRepository(): FormDropDownRepository = FormDropDownRepositoryImpl()

                /**
                 * Built once from the app's key-value store and event bus, then shared.
                 */
                @Singleton
                @Provides
                fun restoreResourceManager(): RestoreResourceManager = RestoreResourceManager(get<KeyValueStore>(), get<AppEventBus>())

                /**
                 * The questionnaire takes its title from the auth module's description.
                 */
                @Provides
                fun formModuleDescription(): FormModuleDescription =
                    get<ModuleDescriptionProvider>().getModuleDescription("auth") as? FormModuleDescription
                        ?: FormModuleDescription(-1)

                /**
                 * Binds the auth_api AuthStorage interface to an adapter over the core auth
                 * storage and the license storage. The core type is imported as CoreAuthStorage
                 * because both types have the same simple name. LogoutUseCase reaches this binding
                 * through get<AuthStorage>().
                 */
                @Provides
                fun authStorage(): AuthStorage = AuthStorageImpl(get<CoreAuthStorage>(), get<LicenseStorage>())

                /**
                 * Declared with the interface type, so callers ask for LogoutUseCase rather than
                 * the Impl class. SplashViewModel and LicenseViewModel both take it.
                 */
                @Provides
                fun logoutUseCase(): LogoutUseCase = LogoutUseCaseImpl(
                    get<AuthStorage>(), get<ProfileDataProvider>(), get<IntercomActionsProvider>(), get<VideoConferenceProvider>()
                )

                /**
                 * The app version is a String looked up by the AppVersion qualifier through
                 * getNamedInstance. The update API service comes straight from dependencies, and
                 * the remaining inputs come from the assembly.
                 */
                @Provides
                fun hasUpdateUseCase(): HasUpdateUseCase = HasUpdateUseCaseImpl(
                    BaseApp.getApplication().assembly.getNamedInstance(String::class.java, AppVersion::class.java),
                    get<CompanyIdProvider>(),
                    dependencies.updateApiService(),
                    get<WhatsNewController>(),
                    get<TrashCrutchStorage>()
                )

                /**
                 * From here on the providers declare no return type, so each one binds its
                 * concrete class, which is the type the view models below ask for.
                 */
                @Provides
                fun isAuthorizedUseCase() = IsAuthorizedUseCase(get<CoreAuthStorage>())

                /**
                 * Reads the singleton UserDataDropListener, which is the same object added to
                 * AppEventBus when it was first built.
                 */
                @Provides
                fun isDataDroppedUseCase() = IsDataDroppedUseCase(get<UserDataDropListener>())

                /**
                 * Combines the configuration repository forwarded from dependencies with the
                 * startup content loader.
                 */
                @Provides
                fun getContentUseCase() = GetContentUseCase(get<ConfigurationRepository>(), get<StartupContentLoadService>())

                @Provides
                fun acceptLicenseUseCase() = AcceptLicenseUseCase(get<AuthRetrofitInteractorService>(), get<LicenseStorage>())

                @Provides
                fun getLicenseDataUseCase() = GetLicenseDataUseCase(get<AuthRetrofitInteractorService>())

                @Provides
                fun setBiometricUsagesUseCase() = SetBiometricUsagesUseCase(get<UserAccountManager>())

                @Provides
                fun getSupportDataUseCase() = GetSupportDataUseCase(get<AuthorizationStringProvider>(), get<ConfigurationManager>())

                /**
                 * GetRestorePasswordCodeUseCase and the VerifyCodeUseCase below both go through
                 * AuthRetrofitInteractorService, and InputCodeViewModel takes both of them.
                 */
                @Provides
                fun getRestorePasswordCodeUseCase() = GetRestorePasswordCodeUseCase(get<AuthRetrofitInteractorService>())

                @Provides
                fun verifyCodeUseCase() = VerifyCodeUseCase(get<AuthRetrofitInteractorService>())

                /**
                 * The only use case given UserVerificationStorage and UserStorage, in addition to
                 * the network service and the string provider.
                 */
                @Provides
                fun getInfoFieldsUseCase() = GetInfoFieldsUseCase(
                    get<AuthRetrofitInteractorService>(), get<UserVerificationStorage>(), get<AuthorizationStringProvider>(), get<UserStorage>()
                )

                @Provides
                fun sendUserInfoUseCase() = SendUserInfoUseCase(get<AuthRetrofitInteractorService>())

                /**
                 * Like GetEmailOrPhoneFieldsUseCase, it builds its fields from the string provider
                 * and ConfigurationManager, with no network service.
                 */
                @Provides
                fun getCodeFieldsUseCase() = GetCodeFieldsUseCase(get<AuthorizationStringProvider>(), get<ConfigurationManager>())

                @Provides
                fun sendCodeUseCase() = SendCodeUseCase(get<AuthRetrofitInteractorService>())

                @Provides
                fun getCodeUseCase() = GetCodeUseCase(get<AuthRetrofitInteractorService>())

                @Provides
                fun getEmailOrPhoneFieldsUseCase() = GetEmailOrPhoneFieldsUseCase(get<AuthorizationStringProvider>(), get<ConfigurationManager>())

                /**
                 * Receives the FormModuleDescription provided above. That provider falls back to
                 * one made with -1 when the auth module's description is missing or of another
                 * type.
                 */
                @Provides
                fun getFormFieldsUseCase() = GetFormFieldsUseCase(get<AuthRetrofitInteractorService>(), get<FormModuleDescription>())

                @Provides
                fun sendFormUseCase() = SendFormUseCase(get<AuthRetrofitInteractorService>())

                @Provides
                fun getFormDropDownFieldsUseCase() = GetFormDropDownFieldsUseCase(get<AuthRetrofitInteractorService>(), get<FormDropDownRepository>())

                @Provides
                fun getVerificationGroupUseCase() = GetVerificationGroupUseCase(get<AuthRetrofitInteractorService>())

                @Provides
                fun getVerificationGroupPathUseCase() = GetVerificationGroupPathUseCase(get<AuthRetrofitInteractorService>())

                /**
                 * Builds a new view model on each call from fourteen inputs. Among them,
                 * ChangeCompanyDialog, GetCompanyIdUseCase and GetConfigurationUseCase are
                 * forwarded from dependencies.
                 */
                @Provides
                fun splashViewModel() = SplashViewModel(
                    get<ChangeCompanyDialog>(),
                    get<GetCompanyIdUseCase>(),
                    get<IsAuthorizedUseCase>(),
                    get<HasUpdateUseCase>(),
                    get<GetConfigurationUseCase>(),
                    get<GetContentUseCase>(),
                    get<LogoutUseCase>(),
                    get<GetContentLocaleUseCase>(),
                    get<SetContentLocaleUseCase>(),
                    get<DeleteUpdateApkUseCase>(),
                    get<AuthAnalyticService>(),
                    get<LocaleAnalytic>(),
                    get<IsDataDroppedUseCase>(),
                    get<LocaleRepository>()
                )

                /**
                 * Takes no use case: it uses NetworkStateProvider and EmailAppLauncher alongside
                 * the forwarded configuration and domain repositories.
                 */
                @Provides
                fun unitedUrlViewModel() = UnitedUrlViewModel(
                    get<AuthAnalyticService>(), get<EmailAppLauncher>(), get<ConfigurationRepository>(),
                    get<DomainRepository>(), get<NetworkStateProvider>()
                )

                /**
                 * Takes LogoutUseCase in addition to the two license use cases.
                 */
                @Provides
                fun licenseViewModel() = LicenseViewModel(get<GetLicenseDataUseCase>(), get<AcceptLicenseUseCase>(), get<LogoutUseCase>())

                /**
                 * Its only input is SetBiometricUsagesUseCase, which is built over
                 * UserAccountManager.
                 */
                @Provides
                fun biometricViewModel() = BiometricViewModel(get<SetBiometricUsagesUseCase>())

                @Provides
                fun notificationPermissionViewModel() = NotificationPermissionViewModel(get<NotificationPermissionProvider>())

                @Provides
                fun loginLockViewModel() = LoginLockViewModel(get<AuthStringProivder>(), get<SupportProvider>())

                /**
                 * Takes the support data use case and IntercomActionsProvider, the same provider
                 * that LogoutUseCaseImpl receives.
                 */
                @Provides
                fun loginHelpViewModel() = LoginHelpViewModel(get<GetSupportDataUseCase>(), get<IntercomActionsProvider>())

                @Provides
                fun restorePasswordViewModel() = RestorePasswordViewModel(get<GetRestorePasswordCodeUseCase>())

                @Provides
                fun inputCodeViewModel() = InputCodeViewModel(get<VerifyCodeUseCase>(), get<GetRestorePasswordCodeUseCase>())

                /**
                 * Gets the string provider directly, and also indirectly through
                 * GetInfoFieldsUseCase.
                 */
                @Provides
                fun verificationViewModel() = VerificationViewModel(
                    get<GetInfoFieldsUseCase>(), get<SendUserInfoUseCase>(), get<AuthorizationStringProvider>()
                )

                /**
                 * GetCodeUseCase is also given to EmailOrPhoneViewModel. Because its provider is
                 * not a singleton, each view model gets its own instance.
                 */
                @Provides
                fun codeViewModel() = CodeViewModel(get<GetCodeFieldsUseCase>(), get<SendCodeUseCase>(), get<GetCodeUseCase>())

                @Provides
                fun emailOrPhoneViewModel() = EmailOrPhoneViewModel(get<GetEmailOrPhoneFieldsUseCase>(), get<GetCodeUseCase>())

                /**
                 * Gets FormDropDownRepository directly, besides the two form use cases; it is the
                 * same singleton that GetFormDropDownFieldsUseCase holds.
                 */
                @Provides
                fun formViewModel() = FormViewModel(get<GetFormFieldsUseCase>(), get<SendFormUseCase>(), get<FormDropDownRepository>())

                @Provides
                fun formDropDownViewModel() = FormDropDownViewModel(get<GetFormDropDownFieldsUseCase>())

                /**
                 * The group use case and the group path use case both call
                 * AuthRetrofitInteractorService.
                 */
                @Provides
                fun selectVerificationGroupViewModel() = SelectVerificationGroupViewModel(
                    get<GetVerificationGroupUseCase>(), get<GetVerificationGroupPathUseCase>()
                )
            }
        }
    }
}
