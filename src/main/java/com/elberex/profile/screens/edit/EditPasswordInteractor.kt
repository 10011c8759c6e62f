/*
 * Gives the edit-password presenter one place to reach the services it needs: string lookup, the
 * two suspending profile API calls, local storage of the new password and tokens, and a
 * connectivity check. Each service is taken from the application assembly when the object is
 * built, and no other state is kept between calls. The PasswordUpdateResponse returned by
 * updatePassword is the type saveUserCredentials takes, so its tokens can be stored once the
 * update result is in hand.
 */
package com.elberex.profile.screens.edit

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserAccount
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.profile.data.requests.PasswordUpdateResponse
import com.elberex.profile.services.ProfileApiService
import com.elberex.profile.utils.IResourceManager
import com.elberex.screens.types.base.interactor.Interactor

class EditPasswordInteractor() : Interactor() {

    /**
     * All six services are fetched in the constructor, so each must be registered in the assembly
     * before this object is created.
     */
    private val authStorage: AuthStorage = (BaseApp.getApplication()).getAssembly().getInstance(AuthStorage::class.java)
    private val accountManager: UserAccountManager = (BaseApp.getApplication()).getAssembly().getInstance(UserAccountManager::class.java)
    private val networkStateProvider: NetworkStateProvider = (BaseApp.getApplication()).getAssembly().getInstance(NetworkStateProvider::class.java)
    private val profileApi: ProfileApiService = (BaseApp.getApplication()).getAssembly().getInstance(ProfileApiService::class.java)
    private val userStorage: UserStorage = (BaseApp.getApplication()).getAssembly().getInstance(UserStorage::class.java)
    private val resourceManager: IResourceManager = (BaseApp.getApplication()).getAssembly().getInstance(IResourceManager::class.java)

    fun getString(text: Texts): String {
        return resourceManager.getString(text)
    }

    /**
     * Returns the API bean unchanged; reading its Int payload or error is left to the caller.
     */
    suspend fun validatePassword(password: String): BaseElberexBean<Int, Any?> {
        return profileApi.validateOldPassword(password)
    }

    suspend fun updatePassword(oldPassword: String, newPassword: String): BaseElberexBean<PasswordUpdateResponse, Any?> {
        return profileApi.updatePassword(oldPassword, newPassword)
    }

    /**
     * Rewrites the last saved account with only the password changed; the id, login, save-password
     * flag and biometric setting are copied from the stored account.
     */
    fun saveAccountPassword(newPassword: String) {
        val account: UserAccount = accountManager.getLastAccount()
        accountManager.saveAccount(
            account.getId(),
            account.getLogin(),
            newPassword,
            account.isSavePasswordCheckBox(),
            account.getUseBiometricAuth()
        )
    }

    /**
     * Stores the refresh token, access token and settings timestamp from the response in the auth
     * storage.
     */
    fun saveUserCredentials(passwordUpdateResponse: PasswordUpdateResponse){
        authStorage.setRefreshToken(passwordUpdateResponse.getRefreshToken())
        authStorage.setAccessToken(passwordUpdateResponse.getAccessToken())
        authStorage.setSettingsUpdatedAt(passwordUpdateResponse.getSettingsUpdatedAt())
    }

    fun getStringByErrorCode(code: Int): String {
        return resourceManager.getStringByErrorCode(code)
    }

    fun isOnline(): Boolean{
        return networkStateProvider.isConnected()
    }
}
