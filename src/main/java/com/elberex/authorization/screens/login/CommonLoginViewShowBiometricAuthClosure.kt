package com.elberex.authorization.screens.login

/**
 * Hands the biometric prompt's result on to the login screen's callback.
 */
internal class CommonLoginViewShowBiometricAuthClosure(
    private val callback: (Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        callback(success)
    }
}
