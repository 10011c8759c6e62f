package com.elberex.learningprograms

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.testing.AppRunner
import com.elberex.view.MainActivity

/**
 * Signs in as Anna and opens the module with this title from the drawer (opened and closed without
 * the animation, which a test host never draws; its list scrolled to the entry, as a test host lays
 * out few rows).
 */
fun AppRunner.openFromDrawer(title: String): AppRunner {
    signIn("anna", "secret1").waitFor { activity is MainActivity }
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
