package com.elberex.auth

import com.elberex.core.app.BaseApp
import com.elberex.testing.AppRunner
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Starts the app and signs in with login and password on the login screen. */
fun AppRunner.loginWithPassword(login: String, password: String): AppRunner {
    launch()
    type("loginView", login)
    type("passwordView", password)
    return tap("enter")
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
