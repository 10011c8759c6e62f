/*
 * Chooses the next screen after login from the verification storage, the biometric state and the
 * notification-permission state. getScreen orders the checks: a pending license wins once, then
 * the flow splits on fromRegistrationScreen, and startVerificationScreens picks the first pending
 * verification screen by a fixed priority. getScreen writes back to the storage flags
 * isNeedToAcceptLicense and fromBiometricScreen, so repeated calls can return different screens.
 */
package com.elberex.authorization.services

import com.elberex.core.providers.NotificationPermissionProvider
import com.elberex.core.providers.VerificationFieldsOrderProvider
import com.elberex.core.services.BiometricCheckerService

class VerificationScreenProvider {

    fun getScreen(
        verificationStorage: UserVerificationStorage,
        biometricCheckerService: BiometricCheckerService,
        verificationFieldsOrderProvider: VerificationFieldsOrderProvider,
        notificationPermissionProvider: NotificationPermissionProvider,
    ): AfterLoginScreen? = if (verificationStorage.isNeedToAcceptLicense) {
        // Cleared before LICENSE is returned, so the next call moves past it.
        verificationStorage.isNeedToAcceptLicense = false
        AfterLoginScreen.LICENSE
    } else if (!verificationStorage.fromRegistrationScreen) {
        // Outside registration the biometric offer comes before verification. A true
        // fromBiometricScreen suppresses it.
        if (
            biometricCheckerService.isBiometricNotSet() &&
            biometricCheckerService.isBiometricSupported() &&
            !verificationStorage.fromBiometricScreen
        ) {
            AfterLoginScreen.BIOMETRIC
        } else {
            // Example: with biometrics unset but fromBiometricScreen true, this branch returns the
            // next verification screen and clears the flag, so a second call then returns
            // BIOMETRIC.
            verificationStorage.fromBiometricScreen = false
            startVerificationScreens(verificationStorage, verificationFieldsOrderProvider)
                ?: if (notificationPermissionProvider.isShowNotificationScreen()) {
                    AfterLoginScreen.NOTIFICATION
                } else {
                    AfterLoginScreen.SPLASH
                }
        }
    } else {
        // After registration, pending verification screens come first, followed by biometric,
        // notification and splash in that order. fromBiometricScreen is cleared only when SPLASH
        // is chosen.
        startVerificationScreens(verificationStorage, verificationFieldsOrderProvider) ?: if (
            biometricCheckerService.isBiometricNotSet() &&
            biometricCheckerService.isBiometricSupported() &&
            !verificationStorage.fromBiometricScreen
        ) {
            AfterLoginScreen.BIOMETRIC
        } else if (notificationPermissionProvider.isShowNotificationScreen()) {
            AfterLoginScreen.NOTIFICATION
        } else {
            verificationStorage.fromBiometricScreen = false
            AfterLoginScreen.SPLASH
        }
    }

    /**
     * Priority is info, then phone or email, then form, then password. Null means no listed screen
     * is pending.
     */
    private fun startVerificationScreens(
        verificationStorage: UserVerificationStorage,
        verificationFieldsOrderProvider: VerificationFieldsOrderProvider,
    ): AfterLoginScreen? = when {
        verificationStorage.containsScreen(
            UserVerificationStorage.SCREEN_INFO
        ) -> {
            AfterLoginScreen.USER_INFO
        }

        verificationStorage.containsScreen(UserVerificationStorage.SCREEN_PHONE) || verificationStorage.containsScreen(
            UserVerificationStorage.SCREEN_EMAIL
        ) -> {
            // The order provider decides whether phone or email goes first, and return inside the
            // inline forEach exits startVerificationScreens directly. Example: pending [email,
            // phone] with order [phone, email] gives PHONE.
            verificationFieldsOrderProvider.get().forEach {
                when (it) {
                    UserVerificationStorage.SCREEN_PHONE -> {
                        if (verificationStorage.containsScreen(
                                UserVerificationStorage.SCREEN_PHONE
                            )
                        ) {
                            return AfterLoginScreen.PHONE
                        }
                    }

                    UserVerificationStorage.SCREEN_EMAIL -> {
                        if (verificationStorage.containsScreen(
                                UserVerificationStorage.SCREEN_EMAIL
                            )
                        ) {
                            return AfterLoginScreen.EMAIL
                        }
                    }
                }
            }
            // Reached when the order lists neither pending screen. Because this when branch
            // already matched, form and password are not checked in this call, and getScreen falls
            // back to its other screens.
            null
        }

        verificationStorage.containsScreen(
            UserVerificationStorage.SCREEN_FORM
        ) -> {
            AfterLoginScreen.FORM
        }

        verificationStorage.containsScreen(
            UserVerificationStorage.SCREEN_PASSWORD
        ) -> {
            AfterLoginScreen.PASSWORD
        }

        else -> {
            null
        }
    }

    /**
     * The possible results of getScreen. USER_INFO through PASSWORD come only from
     * startVerificationScreens.
     */
    enum class AfterLoginScreen {
        BIOMETRIC,
        LICENSE,
        NOTIFICATION,
        SPLASH,
        USER_INFO,
        PHONE,
        EMAIL,
        FORM,
        PASSWORD,
    }
}
