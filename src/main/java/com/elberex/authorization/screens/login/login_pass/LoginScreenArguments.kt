package com.elberex.authorization.screens.login.login_pass

import com.elberex.screens.ScreenArguments

/**
 * byBiometricLogin is the login of the account unlocked by biometrics, or null.
 */
class LoginScreenArguments(val byBiometricLogin: String?) : ScreenArguments
