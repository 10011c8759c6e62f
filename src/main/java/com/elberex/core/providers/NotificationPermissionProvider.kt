/*
 * Decides whether the app may post notifications and whether the notification prompt screen should
 * appear. A key-value store remembers that the screen was already shown. Below Android 13
 * (TIRAMISU) the runtime permission counts as granted, and from 13 on it is checked through
 * ActivityCompat.
 */
package com.elberex.core.providers

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import com.elberex.keyvaluestore.KeyValueStore

class NotificationPermissionProvider(
    val activity: Activity,
    private val valueStorage: KeyValueStore
) {

    private val notificationManager: NotificationManagerCompat =
        NotificationManagerCompat.from(activity)

    /**
     * Reflects the app's system notification toggle, which is separate from the POST_NOTIFICATIONS
     * grant checked below.
     */
    fun areNotificationEnabled(): Boolean = notificationManager.areNotificationsEnabled()

    /**
     * True only when the permission is missing and the stored flag, written by
     * setNotificationShownOption under the same key, is not set.
     */
    fun isShowNotificationScreen() =
        !isNotificationPermissionGranted() &&
                !valueStorage.getBoolean(WAS_SHOWN_NOTIFICATION_SCREEN)

    fun setNotificationShownOption(value: Boolean) =
        valueStorage.setBoolean(WAS_SHOWN_NOTIFICATION_SCREEN, value)

    fun isNotificationPermissionGranted(): Boolean {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) ||
                (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED)
    }

    companion object {
        const val WAS_SHOWN_NOTIFICATION_SCREEN = "was_shown_notification_screen"
    }
}
