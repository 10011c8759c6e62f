package com.elberex.core

import com.elberex.auth.loginWithPassword
import com.elberex.testing.AppRunner

/**
 * Signs in (the manager anna by default), passes the offers after login (biometrics,
 * notifications) and waits while the first sync runs, until the main screen is up.
 */
fun AppRunner.signIn(login: String = "anna", password: String = "secret1"): AppRunner {
    loginWithPassword(login, password)
    repeat(2) { if (find("cancel_btn") != null) tap("cancel_btn") }
    val deadline = System.currentTimeMillis() + 20_000
    while (activity?.javaClass?.simpleName != "MainActivity" && System.currentTimeMillis() < deadline) {
        Thread.sleep(100)
        settle()
    }
    return this
}
