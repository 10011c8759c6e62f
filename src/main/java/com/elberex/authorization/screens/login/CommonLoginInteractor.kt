/*
 * Base for login-screen interactors: it fetches its collaborators from the application assembly
 * and exposes the login operations built on them. A successful login goes through saveLoginBean,
 * which writes tokens, license acceptance, previous-login keys, profile extras and the User record
 * into separate storages, while clearLoginData blanks only the two tokens. Screen content is built
 * as ComponentData from the current configuration's settings and registration block, and each
 * subclass supplies getAuth to emit its own component list. A company switch is tracked by
 * comparing the stored old company id with the one from CompanyIdProvider, and
 * updateCurrentCompany copies the current id into the stored one.
 */
package com.elberex.authorization.screens.login

import com.elberex.authorization.AuthStringProivder
import com.elberex.authorization.data.requests.LoginRequestBean
import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.common_api.data.model.FileModel
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsTitleComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.LoginBean
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.Chief
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserAccount
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.DomainProvider
import com.elberex.core.services.BiometricCheckerService
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.core.takeNotEmpty
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.interactor.Interactor

abstract class CommonLoginInteractor() : Interactor() {
    /**
     * Each dependency is looked up in the assembly only on first access, so creating a subclass
     * instance resolves none of them.
     */
    private val domainProvider: DomainProvider by lazy { BaseApp.getApplication().assembly.getInstance(DomainProvider::class.java) }
    protected val authStorage: AuthStorage by lazy { BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java) }
    protected val store: KeyValueStore by lazy { BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java) }
    protected val api: AuthRetrofitInteractorService by lazy { BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java) }
    private val licenseStorage: LicenseStorage by lazy { BaseApp.getApplication().assembly.getInstance(LicenseStorage::class.java) }
    private val profileDataProvider: ProfileDataProvider by lazy { BaseApp.getApplication().assembly.getInstance(ProfileDataProvider::class.java) }
    private val userStorage: UserStorage by lazy { BaseApp.getApplication().assembly.getInstance(UserStorage::class.java) }
    protected val stringProvider: AuthStringProivder by lazy {
        BaseApp.getApplication().assembly.getInstance(
            AuthStringProivder::class.java
        )
    }
    protected val accountManager: UserAccountManager by lazy { BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java) }
    protected val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(
            ConfigurationManager::class.java
        )
    }
    private val contextInteractorService: AuthAndroidContextInteractorService by lazy { BaseApp.getApplication().assembly.getInstance(
        AuthAndroidContextInteractorService::class.java) }
    private val biometricCheckerService: BiometricCheckerService by lazy { BaseApp.getApplication().assembly.getInstance(BiometricCheckerService::class.java) }

    fun isOnline(): Boolean = contextInteractorService.isOnline

    fun getOldCompanyId(): Int = authStorage.oldCompanyId
    /**
     * Unlike the fields above, this provider is not cached: it is looked up again on every call.
     */
    fun getCurrentCompanyId(): Int = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    fun saveBooleanToStore(field: String, value: Boolean) = store.setBoolean(field, value)

    fun getLastAccount() = accountManager.getLastAccount()

    fun getBooleanFromStore(field: String): Boolean {
        return store.getBoolean(field)
    }

    /**
     * The default is passed straight to the store, and callers that give none pass -1.
     */
    fun getIntFromStore(field: String, defaultValue: Int = -1): Int {
        return store.getInt(field, defaultValue)
    }

    abstract fun getAuth(emitter: EmitListener<List<ComponentData>>)

    /**
     * Both lookups run inside runCoroutineWithEmitter, and the emitted pair is ordered as current
     * domain first, then old domain; with equal ids both entries come from the same id.
     */
    fun getDomains(currentCompanyId: Int, oldCompanyId: Int, emitter: EmitListener<Pair<String, String>>) {
        runCoroutineWithEmitter(emitter) {
            domainProvider.getObject(currentCompanyId).domain to domainProvider.getObject(oldCompanyId).domain
        }
    }

    /**
     * Nothing here resets earlier state: when isNeedLicenseAgree is anything but 0, the license
     * state stays as it was, and every key written overwrites the earlier value.
     */
    fun saveLoginBean(bean: LoginBean, authType: String?) {
        authStorage.accessToken = bean.access_token
        authStorage.refreshToken = bean.refresh_token
        store.setInt("verified", bean.profile.verified)

        if (bean.profile.isNeedLicenseAgree == 0) {
            licenseStorage.setLicenseAccepted()
        }
        store.setString("SP_PREVIOUS_LOGIN", bean.profile.login)
        store.setInt("SP_PREVIOUS_ID", bean.profile.id)
        val needVerify = bean.profile.needVerify
        // isEmailVerified is false only when a needVerify block exists and its userFields list
        // contains "email"; a null needVerify always gives true.
        val isEmailVerified = needVerify == null || !needVerify.userFields.contains("email")
        profileDataProvider.addObject(
            ProfileDataBean(
                bean.profile.id,
                bean.profile.chief,
                bean.profile.formAnswers
            )
        )

        // Null profile strings become "", a missing chief becomes Chief with three empty strings,
        // and null groups or formAnswers become empty lists. userType 1 maps to BOSS and any other
        // value, for example 0 or 2, maps to USER. authType is handed to saveUser unchanged.
        userStorage.saveUser(
            User(
                id = bean.profile.id,
                login = bean.profile.login ?: "",
                firstName = bean.profile.firstName ?: "",
                lastName = bean.profile.lastName ?: "",
                email = bean.profile.email ?: "",
                phone = bean.profile.phone ?: "",
                avatar = bean.profile.avatar?.let { FileModel(it) },
                groups = bean.profile.groups ?: listOf(),
                role = if (bean.profile.userType == 1) User.Role.BOSS else User.Role.USER,
                allowSkipMaterials = bean.profile.allowSkipMaterial,
                chief = bean.profile.chief ?: Chief("", "", ""),
                formAnswers = bean.profile.formAnswers?.map {
                    User.FormAnswer(
                        it.id,
                        it.name,
                        it.answer,
                        it.order
                    )
                }.orEmpty(),
                isEmailVerified = isEmailVerified
            ), authType
        )
    }

    /**
     * The first argument is always null, so the request carries only the current company id.
     */
    suspend fun registrationRequest(): LoginRequestBean = api.registration(
        null, getCurrentCompanyId()
    )

    /**
     * Only the tokens are blanked; the saved user, the SP_PREVIOUS_* keys, the verified flag and
     * the license acceptance are left in place.
     */
    fun clearLoginData() {
        authStorage.accessToken = ""
        authStorage.refreshToken = ""
    }

    /**
     * Afterwards getOldCompanyId matches getCurrentCompanyId until the provider returns a
     * different id.
     */
    fun updateCurrentCompany() {
        authStorage.oldCompanyId = getCurrentCompanyId()
    }

    suspend fun syncSettings() {
        configurationManager.updateConfiguration()
    }

    fun isRootEnabled(): Boolean = contextInteractorService.isRootEnabled

    /**
     * The title text depends on which settings are set. With neither, it is the default portal
     * text. With both, it is the greeting, a newline, then the company name. With only a greeting,
     * it is that greeting, so "Hi" plus an empty name gives "Hi". With only a company name, it is
     * the default text, a newline, then the name. IsTitleComponent always comes first, and a
     * description component is added only for a non-null description.
     */
    fun createTitleComponent(description: String? = null): ComponentData {
        val companyName = configurationManager.configuration.settings["company_name"]
        val greeting = configurationManager.configuration.settings["text_greeting"]

        return ComponentData {
            +IsTitleComponent

            +TitleComponent(
                when {
                    greeting.isNullOrEmpty() && companyName.isNullOrEmpty() -> stringProvider.getEnterStudyPortal()

                    greeting.isNullOrEmpty().not() && companyName.isNullOrEmpty().not() -> "$greeting\n$companyName"

                    // The !! cannot fail here, because this branch is reached only when greeting
                    // is neither null nor empty.
                    greeting.isNullOrEmpty().not() -> greeting!!

                    else -> "${stringProvider.getEnterStudyPortal()}\n$companyName"
                }
            )

            description?.let {
                +DescriptionComponent(it)
            }
        }
    }

    /**
     * Title and description fall back to their defaults separately: each default is used when
     * registration is null, when its field is null, or when takeNotEmpty yields null.
     */
    fun createRegistrationButtonComponent(): ComponentData = ComponentData {
        val title =
            configurationManager.configuration.registration?.name?.takeNotEmpty() ?: stringProvider.getDefaultRegistrationTitle()
        val description =
            configurationManager.configuration.registration?.description?.takeNotEmpty() ?: stringProvider.getDefaultRegistrationDescription()

        +TitleComponent(title)
        +DescriptionComponent(description)
    }

    /**
     * True only for exactly one configured auth type; an empty list gives false.
     */
    fun isSingleAuthType(): Boolean = configurationManager.configuration.authTypes.size == 1

    /**
     * tryResetBiometricShown runs on every call before any check, so the getBiometryWasShown read
     * below sees the state it leaves. A null useBiometricAuth counts as false.
     */
    fun isBiometricLoginAvailable(account: UserAccount): Boolean {
        biometricCheckerService.tryResetBiometricShown()

        return biometricCheckerService.isBiometricSupported()
                && account.useBiometricAuth == true
                && !account.login.isNullOrEmpty()
                && !userStorage.isLogoutByUser
                && !userStorage.getBiometryWasShown()
    }

    /**
     * Compares against the exact string "login"; an empty authTypes list gives false.
     */
    fun isLoginPassEnabled(): Boolean = configurationManager.configuration.authTypes.any {
        it.type == "login"
    }
}
