package com.elberex.events.data.api

/**
 * What joining a Zoom day needs; isHost is a 0/1 flag.
 */
class ConfigurationZoom(
    val meetingId: String?,
    val password: String?,
    val userName: String?,
    val userId: String?,
    val userToken: String?,
    val zoomAccessToken: String?,
    val url: String?,
    val isHost: Int?
)
