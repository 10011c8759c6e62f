package com.elberex.message_chat

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.elberex.auth.loginWithPassword
import com.elberex.testing.AppRunner
import com.elberex.view.MainActivity
import java.time.Duration

/**
 * Signs in as Anna, passes the biometric and notification offers with "not now", waits for the
 * main screen and opens the module with this title from the drawer (opened and closed without the
 * animation, which a test host never draws; its list scrolled to the entry, as a test host lays out few rows).
 */
fun AppRunner.openFromDrawer(title: String): AppRunner {
    loginWithPassword("anna", "secret1")
    repeat(2) { if (find("cancel_btn") != null) tap("cancel_btn") }
    repeat(5) { if (activity !is MainActivity) advance(Duration.ofSeconds(2)) }
    val drawer = activity!!.findViewById<DrawerLayout>(R.id.drawer)
    drawer.openDrawer(GravityCompat.START, false)
    val menu = drawer.findViewById<RecyclerView>(R.id.menu)
    for (row in 0 until menu.adapter!!.itemCount) {
        if (find(title) != null) break
        menu.scrollToPosition(row)
        settle()
    }
    tap(title)
    drawer.closeDrawer(GravityCompat.START, false)
    return settle()
}
