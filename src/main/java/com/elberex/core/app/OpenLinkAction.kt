/*
 * Opens a URL from anywhere in the app. Strings matching Android's WEB_URL pattern go to the app's
 * own launcher through LauncherIntent; anything else goes to the system as ACTION_VIEW. A missing
 * handler is logged as a warning instead of thrown.
 */
package com.elberex.core.app

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.util.Patterns
import javax.inject.Singleton

@Singleton
class OpenLinkAction {

    private val webUrlRegexp: Regex by lazy { Patterns.WEB_URL.toRegex() }

    private val context: Context by lazy(OpenLinkActionContextProvider)

    fun open(url: String) {
        val intent = when {
            webUrlRegexp.matches(url) -> LauncherIntent(url)
            else -> Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w("Open link", "Activity was not found for intent, $intent")
        }
    }
}
