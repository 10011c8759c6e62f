/*
 * Holds the identifier string of the default notification channel as a compile-time constant.
 */
package com.elberex.common_utils.notification

class NotificationChannel {

    companion object {

        const val Default = "default_channel"
    }
}
