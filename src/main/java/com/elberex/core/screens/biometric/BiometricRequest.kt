package com.elberex.core.screens.biometric

import android.app.Activity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.elberex.core.R

/**
 * Asks the system for the user's fingerprint or face; the callback gets true once it is
 * recognised and false when the prompt fails, is cancelled or cannot be shown.
 */
fun requestBiometric(activity: Activity, callback: (Boolean) -> Unit) {
    val host = activity as? FragmentActivity ?: return callback(false)
    val prompt = BiometricPrompt(
        host,
        ContextCompat.getMainExecutor(activity),
        object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = callback(true)

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = callback(false)
        }
    )
    prompt.authenticate(
        BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.auth_biometric_title_text))
            .setSubtitle(activity.getString(R.string.auth_biometric_hint_text))
            .setNegativeButtonText(activity.getString(R.string.auth_biometric_cancel_button))
            .build()
    )
}
