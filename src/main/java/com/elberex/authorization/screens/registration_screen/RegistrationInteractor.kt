/*
 * Serves the registration presenter with storage and network work. All collaborators and the
 * company id are fetched from the application assembly once, when the interactor is built.
 * registrationRequest sends the login with that company id. After a non-error response the
 * presenter calls clearTokens and saveAccount, and then saveLoginBean, which spreads tokens,
 * profile flags, previous-login keys, profile data and a User record across several stores.
 * isOnline only forwards to the Android context service.
 */
package com.elberex.authorization.screens.registration_screen

import com.elberex.authorization.data.requests.LoginRequestBean
import com.elberex.authorization.services.AuthAndroidContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.common_api.data.model.FileModel
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.api.LoginBean
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.Chief
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class RegistrationInteractor @Inject constructor() : Interactor() {
    private val authStorage: AuthStorage =
        BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
    private val userStorage: UserStorage =
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val store: KeyValueStore =
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    private val accountManager: UserAccountManager =
        BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)
    private val contextInteractorService: AuthAndroidContextInteractorService =
        BaseApp.getApplication().assembly.getInstance(AuthAndroidContextInteractorService::class.java)
    private val licenseStorage: LicenseStorage =
        BaseApp.getApplication().assembly.getInstance(LicenseStorage::class.java)
    /**
     * Read once at construction, so registrationRequest and saveLoginBean both use the company id
     * that was current when this interactor was created; saveLoginBean also records it as the old
     * company id.
     */
    private val companyId =
        BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()
    private val profileDataProvider: ProfileDataProvider =
        BaseApp.getApplication().assembly.getInstance(ProfileDataProvider::class.java)
    private val api: AuthRetrofitInteractorService =
        BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)

    /**
     * Overwrites both tokens with empty strings; the presenter calls this before sending the
     * request and again after a non-error response.
     */
    fun clearTokens() {
        authStorage.setAccessToken("")
        authStorage.setRefreshToken("")
    }

    /**
     * Null text fields of the profile become empty strings, missing groups and form answers become
     * empty lists, and a missing chief becomes a Chief of three empty strings, so the saved User
     * has no nulls in those fields; only the avatar can stay null.
     */
    fun saveLoginBean(bean: LoginBean) {
        authStorage.setAccessToken(bean.access_token)
        authStorage.setRefreshToken(bean.refresh_token)
        authStorage.setOldCompanyId(companyId)

        store.setInt("verified", bean.profile.verified)
        // Only an exact 0 marks the license as accepted; any other value leaves license storage
        // untouched.
        if (bean.profile.isNeedLicenseAgree == 0) {
            licenseStorage.setLicenseAccepted()
        }
        // The presenter compares SP_PREVIOUS_ID with the new profile id before it calls this
        // method, so these writes happen after that check.
        store.setString("SP_PREVIOUS_LOGIN", bean.profile.login)
        store.setInt("SP_PREVIOUS_ID", bean.profile.id)

        val needVerifyFields = bean.profile.needVerify
        // The e-mail counts as verified unless the profile has verify fields that include "email";
        // with no verify block at all it is verified.
        val isEmailVerified = needVerifyFields?.run { !userFields.contains("email") } ?: true

        // Unlike the User below, this bean receives chief and form answers without defaults, so
        // they can be null here.
        profileDataProvider.addObject(
            ProfileDataBean(
                bean.profile.id,
                bean.profile.chief,
                bean.profile.formAnswers,
            )
        )
        // A userType of 1 gives BOSS, and 0, 2 or any other value gives USER; the record is saved
        // under the tag "login".
        userStorage.saveUser(
            User(
                bean.profile.id,
                bean.profile.login ?: "",
                bean.profile.firstName ?: "",
                bean.profile.lastName ?: "",
                bean.profile.email ?: "",
                bean.profile.phone ?: "",
                bean.profile.avatar?.let { FileModel(it) },
                bean.profile.groups ?: listOf(),
                if (bean.profile.userType == 1) User.Role.BOSS else User.Role.USER,
                isEmailVerified,
                bean.profile.allowSkipMaterial,
                bean.profile.chief ?: Chief("", "", ""),

                formAnswers = bean.profile.formAnswers?.map {
                    // The answer field of each form answer becomes value, while id, name and order
                    // keep their names.
                    User.FormAnswer(
                        id = it.id,
                        name = it.name,
                        value = it.answer,
                        order = it.order
                    )
                } ?: listOf()
            ),
            "login"
        )
    }

    /**
     * Passes null as the last argument of saveAccount; the presenter calls this with an empty
     * password and savePass true.
     */
    fun saveAccount(id: Int, login: String?, password: String?, savePass: Boolean) {
        accountManager.saveAccount(id, login, password, savePass, null)
    }

    fun isOnline() = contextInteractorService.isOnline()

    private fun getGroupNameSafe(group: GroupBean?): String {
        return group?.name ?: ""
    }

    /**
     * Suspends on the network call; the presenter runs it on Dispatchers.IO.
     */
    suspend fun registrationRequest(login: String?): LoginRequestBean {
        return api.registration(login, companyId)
    }
}
