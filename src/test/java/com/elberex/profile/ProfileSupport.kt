package com.elberex.profile

import com.elberex.auth.loginWithPassword
import com.elberex.testing.AppRunner

/** Signs in as Anna and passes the offers after the first login (biometrics, notifications): the home dashboard. */
fun AppRunner.home(): AppRunner {
    loginWithPassword("anna", "secret1")
    repeat(2) { if (find("cancel_btn") != null) tap("cancel_btn") }
    repeat(5) { if (activity?.javaClass?.simpleName != "MainActivity") settle() }
    return this
}
