package com.elberex.authorization.screens.login.login_pass

/**
 * Lets the login presenter reach the password field of the login form.
 */
interface LoginPassChangeListener {
    fun setLoginPassProvider(provider: LoginPassProvider)

    interface LoginPassProvider {
        fun hidePassword()

        fun clearPassword()
    }
}
