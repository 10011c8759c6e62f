/*
 * Manages notifications by integer id and channels by string id; addChannel returns a nullable
 * string.
 */
package com.elberex.complain_api.data

interface NotificationRepository {

    fun addNotification(id: Int, title: String, description: String, url: String?, channelId: String)

    fun addChannel(id: String, name: String): String?

    fun removeNotification(id: Int)

    fun removeChannel(id: String)

    fun clear()
}
