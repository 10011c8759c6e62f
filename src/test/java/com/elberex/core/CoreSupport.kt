package com.elberex.core

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.elberex.R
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

/**
 * Opens the drawer as a swipe does (the app's own openDrawer animates, which a test host never
 * draws), taps the module with this title and closes the drawer as its animation would end.
 */
fun AppRunner.openModule(title: String): AppRunner {
    val drawer = activity!!.findViewById<DrawerLayout>(R.id.drawer)!!
    drawer.openDrawer(GravityCompat.START, false)
    tap(title)
    drawer.closeDrawer(GravityCompat.START, false)
    return settle()
}
