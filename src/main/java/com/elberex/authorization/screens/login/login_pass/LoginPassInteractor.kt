/*
 * Feeds the login-and-password screen. It builds the form's component list from the "login" auth
 * configuration and the last saved account, sends the login request, and stores the account
 * afterwards, carrying its biometric preference over when the login matches. getAuth and
 * loginPasswordRequest run inside runCoroutineWithEmitter and deliver results through an
 * EmitListener, while getUserState is a suspend call. All three requests use one company id, which
 * is resolved when the interactor is built; the string and biometric services are looked up on
 * first use.
 */
package com.elberex.authorization.screens.login.login_pass

import com.elberex.authorization.AuthStringProivder
import com.elberex.authorization.data.requests.LoginRequestBean
import com.elberex.authorization.screens.login.CommonLoginInteractor
import com.elberex.core.takeNotEmpty
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LoginPasswordComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.UserProvider
import com.elberex.core.services.BiometricCheckerService
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import java.util.Locale

class LoginPassInteractor : CommonLoginInteractor() {
    /**
     * passwordExists is true only when a non-empty password is stored for the user.
     */
    class UserState(val savePass: Boolean, val passwordExists: Boolean)

    private val authStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance<AuthStringProivder>(AuthStringProivder::class.java)
    }

    /**
     * This is read eagerly at construction, so the assembly must already provide CompanyIdProvider
     * when the interactor is created.
     */
    private val companyId = BaseApp.getApplication().assembly.getInstance<CompanyIdProvider>(CompanyIdProvider::class.java).get()

    private val biometricCheckerService by lazy {
        BaseApp.getApplication().assembly.getInstance<BiometricCheckerService>(BiometricCheckerService::class.java)
    }

    fun loginPasswordRequest(login: String, password: String, emitListener: EmitListener<LoginRequestBean>) {
        runCoroutineWithEmitter(emitListener) {
            api.loginPassword(login, password, companyId)
        }
    }

    override fun getAuth(emitter: EmitListener<List<ComponentData>>) {
        runCoroutineWithEmitter(emitter) {
            val items = mutableListOf<ComponentData>()
            // When auth is missing, or a configured text is empty, each text falls back to the
            // authStringProvider default.
            val auth = configurationManager.configuration.getAuthByType("login")
            items.add(
                this.createTitleComponent(
                    auth?.description.takeNotEmpty() ?: authStringProvider.getDefaultLoginPassDescription()
                )
            )
            items.add(
                ComponentData().apply {
                    this += TypeStringComponent("login")
                    this += ButtonComponent(auth?.buttonLabel?.takeNotEmpty() ?: authStringProvider.getDefaultLoginButton())
                    this += DescriptionComponent(auth?.placeholder?.takeNotEmpty() ?: authStringProvider.getDefaultLoginPlaceholder())
                    val account = getLastAccount()
                    // A null useBiometricAuth counts as not opted in, so biometrics are offered
                    // only with device support and an explicit true.
                    val biometricUsageNeeded = biometricCheckerService.isBiometricSupported() && account.useBiometricAuth == true
                    // The password is prefilled only when the save checkbox was on and a non-empty
                    // password is stored. The checkbox starts checked if it was checked before, or
                    // if no password was ever stored (null, not "") and isRootEnabled is false.
                    this += LoginPasswordComponent(
                        login = account.lastInputedLoginField ?: "",
                        password = if (account.isSavePasswordCheckBox && !account.password.isNullOrEmpty()) account.password ?: "" else "",
                        isChecked = (account.password == null && !isRootEnabled()) || account.isSavePasswordCheckBox,
                        biometricUsageNeeded = biometricUsageNeeded,
                        loginVariants = account.loginVariants
                    )
                    this += ItemComponent(account)
                }
            )
            items
        }
    }

    fun saveAccount(id: Int, login: String?, password: String?, savePass: Boolean) {
        // The first entry is null when login is null, and a null entry never matches a login
        // variant.
        val logins = mutableListOf(
            login?.lowercase(Locale.getDefault())
        )
        //если номер телефона начинается с 8, то нужно добавить его в массив логинов в измененном виде (с 7)
        login.takeIf { !it.isNullOrEmpty() }?.takeIf { it.first() == '8' }?.replaceFirst("8", "7")?.let { logins.add(it) }
        // The biometric preference is kept only when the login matches one of the last account's
        // variants, ignoring case. For example, "89001234567" matches a stored "79001234567".
        // Otherwise null is saved, so a different account does not take over the previous one's
        // setting.
        val useBiometricAuth = if (accountManager.getLastAccount().loginVariants.map { it.lowercase() }.any { it in logins }) {
            accountManager.getLastAccount().useBiometricAuth
        } else {
            null
        }
        accountManager.saveAccount(id, login, password, savePass, useBiometricAuth)
    }

    suspend fun getUserState(): UserState {
        val user = BaseApp.getApplication().assembly.getInstance<UserProvider>(UserProvider::class.java).getByCompanyId(companyId)
        // With no stored user for the company, both flags are false.
        return UserState(user?.savePassword ?: false, !user?.password.isNullOrEmpty())
    }
}
