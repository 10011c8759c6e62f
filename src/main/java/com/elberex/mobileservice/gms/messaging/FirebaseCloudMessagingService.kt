/*
 * Forwards Firebase Cloud Messaging callbacks to a ServiceMessageHandler: each received message
 * passes on its sent time and data map, and each new registration token is handed over as-is.
 */
package com.elberex.mobileservice.gms.messaging

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ServiceMessageHandler
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

internal class FirebaseCloudMessagingService : FirebaseMessagingService() {

    /**
     * Resolved when the service object is constructed, so the application assembly must already be
     * set up by then.
     */
    private val notificationHandler: ServiceMessageHandler =
            BaseApp.getApplication().assembly.getInstance(ServiceMessageHandler::class.java)

    override fun onMessageReceived(message: RemoteMessage) {
        notificationHandler.onMessageReceived(message.sentTime, message.data)
    }

    override fun onNewToken(token: String) {
        notificationHandler.onTokenUpdate(token)
    }
}
