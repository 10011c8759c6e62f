/*
 * Backend and account operations for the edit password screen. saveRecoveryPassword forwards the
 * recovery fields plus the company id to the auth service, isOnline reports connectivity, and
 * clearPassword saves the last account again.
 */
package com.elberex.authorization.screens.edit_password

import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class EditPasswordInteractor @Inject constructor (
    private val service: AuthRetrofitInteractorService,
    private val internetProvider: NetworkStateProvider,
    private val accountManager: UserAccountManager
) : Interactor() {

    /**
     * Resolved once when the interactor is built, so every save call sends the same company id.
     */
    private val companyId: Int = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    /**
     * The service takes input before code and companyId before the new password; the arguments are
     * passed by position, so reordering them changes the request.
     */
    suspend fun saveRecoveryPassword(
        type: String,
        preferredType: String,
        input: String,
        code: String,
        pass: String,
    ): BaseElberexBean<Int, Any> = service.saveRecoveryPassword(
        type,
        preferredType,
        input,
        code,
        companyId,
        pass
    )

    fun clearPassword() {
        // Reads the last account once per field and saves it back unchanged except for false in
        // the fourth position.
        accountManager.saveAccount(
            accountManager.getLastAccount().id,
            accountManager.getLastAccount().login,
            accountManager.getLastAccount().password, false,accountManager.getLastAccount().useBiometricAuth
        )
    }

    fun isOnline(): Boolean {
        return internetProvider.isConnected()
    }
}
