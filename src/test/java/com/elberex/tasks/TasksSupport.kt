package com.elberex.tasks

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.elberex.R
import com.elberex.auth.loginWithPassword
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.testing.AppRunner
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.google.gson.JsonObject
import java.time.Duration

/**
 * Signs in as Anna, passes the biometric and notification offers with "not now" and waits for the
 * main screen; with a link the app is started from it.
 */
fun AppRunner.enterAsAnna(link: String? = null): AppRunner {
    loginWithPassword("anna", "secret1").also { if (link != null) it.launch(link) }
    repeat(2) { if (find("cancel_btn") != null) tap("cancel_btn") }
    repeat(5) { if (activity !is ContainerActivity) advance(Duration.ofSeconds(2)) }
    return this
}

/**
 * Opens the drawer as a swipe does (the app's own openDrawer animates, which a test host never
 * draws) and taps the module with this title; the drawer is then closed as its animation would end.
 */
fun AppRunner.openModule(title: String): AppRunner {
    val drawer = activity!!.findViewById<DrawerLayout>(R.id.drawer)!!
    drawer.openDrawer(GravityCompat.START, false)
    tap(title)
    drawer.closeDrawer(GravityCompat.START, false)
    return settle()
}

/**
 * Types the text into the n-th text field of the screen in front (the task form's fields share one id)
 * as a user does: the field takes the focus, gets the text and gives the focus up (the form reads it then).
 */
fun AppRunner.typeInField(index: Int, text: String): AppRunner {
    fun fields(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { fields(view.getChildAt(it)) }
        else -> emptyList()
    }
    val field = fields(activity!!.window.decorView)[index]
    field.requestFocus()
    field.setText(text)
    field.clearFocus()
    return settle()
}

/** The answers the stand-in keeps for the tasks module. */
val AppRunner.taskAnswers: List<JsonObject> get() = server.seed("tasks").getAsJsonArray("answers").map { it.asJsonObject }
