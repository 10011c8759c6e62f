package com.elberex.core.data

/**
 * The login form's state: the last login and password typed, whether the password is kept, and
 * whether a biometric sign-in is offered for the logins in [loginVariants].
 */
class LoginPasswordComponent(
    var login: String,
    var password: String,
    var isChecked: Boolean,
    val biometricUsageNeeded: Boolean = false,
    val loginVariants: List<String> = emptyList()
) {
    /** Whether the password is kept on the device for the next sign-in. */
    val savePassword: Boolean
        get() = isChecked

    val useBiometric: Boolean
        get() = biometricUsageNeeded
}
