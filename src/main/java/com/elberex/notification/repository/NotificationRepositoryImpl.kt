/*
 * Posts, cancels and clears system notifications and manages notification channels through
 * NotificationManagerCompat, using the Context given at construction. addNotification builds a tap
 * intent that opens the launcher with an optional url. It then builds an auto-cancelling
 * notification on the given channel and posts it under the caller's id. removeNotification cancels
 * by that same id. addChannel creates the channels whose ids addNotification expects as channelId.
 */
package com.elberex.notification.repository

import android.Manifest
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.elberex.complain_api.data.NotificationRepository
import com.elberex.core.app.LauncherIntent
import com.elberex.core.pending_intent.PendingIntentCompat
import com.elberex.notifications.R

class NotificationRepositoryImpl(private val context: Context) : NotificationRepository {

    override fun addNotification(id:Int, title: String, description: String, url: String?, channelId: String) {

        // The notification id doubles as the PendingIntent request code, so each id gets its own
        // intent. FLAG_UPDATE_CURRENT replaces the extras of a matching existing intent, so
        // reposting an id picks up the new url.
        val pendingIntent = PendingIntentCompat.getActivity(
            context,
            id,
            LauncherIntent(url),
            FLAG_UPDATE_CURRENT
        )

        // Create a notification and set the notification channel.
        val notification = NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setContentText(description)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ContextCompat.getColor(context, R.color.secondary))
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()

        // Without POST_NOTIFICATIONS the notification is built but never posted, and the caller
        // gets no signal.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PERMISSION_GRANTED
        ) {

            NotificationManagerCompat.from(context).apply {
                notify(id, notification)
            }
        }



    }

    override fun removeNotification(id: Int) = NotificationManagerCompat.from(context).cancel(id)

    /**
     * Channels use default importance; the id is returned unchanged so callers can pass it
     * straight to addNotification.
     */
    override fun addChannel(id: String, name: String): String {
        val channel = NotificationChannelCompat
            .Builder(id, NotificationManagerCompat.IMPORTANCE_DEFAULT)
            .setName(name)
            .build()

        NotificationManagerCompat.from(context).apply {
            createNotificationChannel(channel)
        }
        return id
    }

    override fun removeChannel(id: String) =
        NotificationManagerCompat.from(context).deleteNotificationChannel(id)

    /**
     * Cancels every notification posted by this app, whatever its id or channel.
     */
    override fun clear() = NotificationManagerCompat.from(context).cancelAll()

}
