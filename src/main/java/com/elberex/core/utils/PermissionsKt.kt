/*
 * Callback wrappers around PermissionRequest for callers outside coroutines: each launches the
 * suspend request in a new main-thread scope and passes the all-granted result to the callback.
 */
@file:JvmName("PermissionsKt")

package com.elberex.core.utils

import android.app.Activity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

fun requestPermissions(activity: Activity, vararg permissions: String, callback: (Boolean) -> Unit) {
    MainScope().launch {
        PermissionRequest(activity)
            .request(arrayOf(*permissions))
            .also {
                callback.invoke(it)
            }

    }
}

/** The same request in the form called on an activity: `activity.requestPermissions(arrayOf(...)) { granted -> }`. */
@JvmName("requestActivityPermissions")
fun Activity.requestPermissions(permissions: Array<String>, callback: (Boolean) -> Unit) {
    // The named argument is needed because callback follows a vararg parameter.
    requestPermissions(this, *permissions, callback = callback)
}
