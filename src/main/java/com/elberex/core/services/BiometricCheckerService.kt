/*
 * Decides whether biometric login can be offered and tracks a one-time reset of the biometric
 * prompt flag. Dependencies are resolved lazily from the application assembly on first use, so the
 * service can be constructed before they are needed. Support requires a configured login auth
 * type, a last account that used it, and a device able to authenticate with strong or weak
 * biometrics.
 */
package com.elberex.core.services

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.keyvaluestore.KeyValueStore

class BiometricCheckerService {
    private val accountManager by lazy {
        BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)
    }
    private val valueStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    }

    private val context by lazy{
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    private val configurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val userStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    }

    fun isBiometricSupported(): Boolean {
        // Without a login auth entry in the configuration, biometrics are never offered.
        configurationManager.configuration.getAuthByType("login") ?: return false

        // Only an account that signed in with login qualifies, whatever the device supports.
        if (userStorage.lastAccount.authType == "login") {
            return BiometricManager.from(context).canAuthenticate(
                BIOMETRIC_STRONG or
                        BIOMETRIC_WEAK
            ) == BiometricManager.BIOMETRIC_SUCCESS
        }
        return false
    }

    fun isBiometricNotSet(): Boolean {
        // A stored false counts as set; only a missing value returns true.
        return accountManager.getLastAccount().useBiometricAuth == null
    }

    fun tryResetBiometricShown() {
        // A stored flag guards the reset, so resetBiometricShown runs at most once until that flag
        // is cleared.
        if (!userStorage.isBiometricWasShownOptionReset) {
            userStorage.isBiometricWasShownOptionReset =true
            userStorage.resetBiometricShown()
        }
    }
}
