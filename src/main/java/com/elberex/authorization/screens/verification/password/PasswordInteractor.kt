/*
 * Backs the password screen: it builds the ordered component data the screen renders, sends the
 * chosen password to the auth service, reports connectivity, and stores the new password on the
 * last saved account. Each collaborator is fetched from the application's assembly when the
 * interactor is constructed.
 */
package com.elberex.authorization.screens.verification.password

import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.password_rules.PasswordRuleItem
import com.elberex.screens.types.base.interactor.Interactor

class PasswordInteractor : Interactor() {
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)

    private val networkProvider = BaseApp.getApplication().assembly.getInstance(
            NetworkStateProvider::class.java
    )
    private val authInteractorService = BaseApp.getApplication().assembly
            .getInstance(AuthRetrofitInteractorService::class.java)

    private val accountManager = BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)

    /**
     * There is no catch here, so any exception from the service call reaches the caller.
     */
    suspend fun setPasswordRequest(password: String): BaseElberexBean<Int, Any> = authInteractorService.setVerificationPassword(password)

    fun isOnline(): Boolean = networkProvider.isConnected()

    /**
     * Returns four entries in a fixed order: a block built from fromRegistration, the password
     * input with type id 2 and an empty starting value, a block built from passRules, and a
     * continue button with type id 4.
     */
    fun getDataForPassword(passRules: List<PasswordRuleItem>, fromRegistration: Boolean): MutableList<ComponentData> {
        val list: MutableList<ComponentData> = arrayListOf()
        list.add(ComponentData(PasswordInteractorGetDataForPasswordClosure(fromRegistration, this)))
        list.add(ComponentData {
            +TypeIdComponent(2)
            +TypeStringComponent("password")
            +UserInputComponent("")
            +DescriptionComponent(stringProvider.getPasswordInputHint())
            +CategoryComponent(ProfileBean.FIELD_PASSWORD)
        })
        list.add(ComponentData(PasswordInteractorGetDataForPasswordClosure3(passRules)))
        list.add(ComponentData {
            +TypeIdComponent(4)
            +TitleComponent(stringProvider.getContinueText())
        })
        return list
    }

    /**
     * Saves the last account again with the same id, login, save-password choice and biometric
     * flag, so only the password changes.
     */
    fun saveAccountPassword(newPassword: String) {
        val currentAccount = accountManager.getLastAccount()
        accountManager.saveAccount(
                currentAccount.id,
                currentAccount.login,
                newPassword,
                currentAccount.isSavePasswordCheckBox,
                currentAccount.useBiometricAuth
        )
    }
}
