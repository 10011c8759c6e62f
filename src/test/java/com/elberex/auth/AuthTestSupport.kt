package com.elberex.auth

import android.app.Notification
import android.app.NotificationManager
import com.elberex.core.app.BaseApp
import com.elberex.reminder.ReminderService
import com.elberex.reminder.ReminderThread
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.testing.AppRunner
import com.elberex.view.MainActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.robolectric.Shadows
import org.robolectric.android.controller.ServiceController

/** Starts the app (from the web link, if given) and signs in with login and password on the login screen. */
fun AppRunner.loginWithPassword(login: String, password: String, link: String? = null): AppRunner {
    // the login screen shows once the company's start call has answered
    launch(link).waitFor { find("loginView") != null }
    type("loginView", login)
    type("passwordView", password)
    return tap("enter")
}

/**
 * Signs in as [loginWithPassword] does (Anna by default), declines what the first login offers (the
 * biometric sign-in "Not now", the notification permission "Later") and waits while the first sync
 * runs, until the main screen is up, or until [until] holds for a user whom the app leads elsewhere.
 */
fun AppRunner.signIn(
    login: String = "anna",
    password: String = "secret1",
    link: String? = null,
    until: AppRunner.() -> Boolean = { activity is MainActivity },
): AppRunner {
    loginWithPassword(login, password, link)
    repeat(2) { if (waitFor { find("cancel_btn") != null || until() }.find("cancel_btn") != null) tap("cancel_btn") }
    return waitFor(until)
}

/** The text field showing this hint (the app's lists of edit fields share one id). */
fun AppRunner.fieldWithHint(hint: String): android.widget.EditText {
    fun fields(view: android.view.View): List<android.widget.EditText> = when (view) {
        is android.widget.EditText -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { fields(view.getChildAt(it)) }
        else -> emptyList()
    }
    return (dialog?.window?.decorView ?: activity!!.window.decorView).let(::fields).first { it.hint?.toString() == hint }
}

fun AppRunner.typeByHint(hint: String, text: String): AppRunner {
    fieldWithHint(hint).setText(text)
    return settle()
}

/** Taps the field showing this hint, or the nearest tappable view around it. */
fun AppRunner.tapByHint(hint: String): AppRunner {
    var view: android.view.View? = fieldWithHint(hint)
    while (view != null && !view.isClickable) view = view.parent as? android.view.View
    view!!.performClick()
    return settle()
}

/** Settles until the condition holds (the app's network calls run on background threads), for at most 20 s. */
fun AppRunner.waitFor(condition: AppRunner.() -> Boolean): AppRunner {
    val deadline = System.currentTimeMillis() + 20_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        Thread.sleep(50)
        settle()
    }
    return this
}

/** The auth seed of the running stand-in, where the sent codes and the users are kept. */
val AppRunner.authData: JsonObject get() = server.seed("auth")

fun AppRunner.sentCode(address: String): String =
    authData.getAsJsonObject("sent_codes").getAsJsonObject(address).get("code").asString

fun AppRunner.user(id: Int): JsonObject = authData.getAsJsonObject("users").getAsJsonObject(id.toString())

/** Replaces the login types the first company offers, before the app starts. */
fun AppRunner.offerLoginTypes(vararg types: String) {
    val list = JsonParser.parseString(
        types.joinToString(",", "[", "]") { "{\"type\":\"$it\",\"name\":null,\"button_label\":null,\"placeholder\":null,\"description\":null,\"company_id\":1,\"services\":[]}" }
    )
    server.seed("start").getAsJsonObject("companies").getAsJsonObject("1").add("auth_types", list)
}

/** The text is on the screen in front, or was the last toast or snack message. */
fun AppRunner.shows(text: String): Boolean =
    org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == text || screen().contains(text)

fun <T> inject(type: Class<T>): T = BaseApp.getApplication().assembly.getInstance(type)

/**
 * Leaves the app, stops the reminder service and wakes its thread, whose check then runs at once with the app
 * closed, and gives the one notification that check shows.
 */
fun AppRunner.remindAfterLeaving(service: ServiceController<ReminderService>): Notification {
    while (activity != null) back()
    val thread = Thread.getAllStackTraces().keys.filterIsInstance<ReminderThread>().single()
    service.destroy()
    thread.interrupt()
    thread.join(10_000)
    return Shadows.shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
}

/**
 * Plays the user at the identity provider: opens the page that the screen's WebView loaded (the
 * stand-in's sign-in page) and hands the redirect it leads to to the WebView's client.
 */
fun AppRunner.signInAtIdentityProvider(): AppRunner {
    fun webViews(view: android.view.View): List<android.webkit.WebView> = when (view) {
        is android.webkit.WebView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }
    val web = webViews(activity!!.window.decorView).single()
    val page = java.net.URL(org.robolectric.Shadows.shadowOf(web).lastLoadedUrl).readText()
    val redirect = Regex("url=([^\"]+)\"").find(page)!!.groupValues[1]
    org.robolectric.Shadows.shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect)
    return settle()
}

/** The screen in front, as the router of the module in front holds it. */
fun AppRunner.frontScreen() = (activity as BaseModuleActivity).currentModuleRouter.currentScreen

/** The job of the screen in front, in which its presenter runs its coroutines. */
fun AppRunner.screenJob(): Job = (frontScreen().presenter as CoroutineScope).coroutineContext[Job]!!
