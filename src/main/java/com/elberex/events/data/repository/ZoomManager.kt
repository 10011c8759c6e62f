/*
 * Joins a video conference by passing meeting credentials and user details, as a string map under
 * fixed keys, to the conference provider taken from the app assembly.
 */
package com.elberex.events.data.repository

import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp

class ZoomManager {
    suspend fun startZoomSession(key : String, secret : String, meetingId : String, password : String, userName : String, userId : String,
                                 userToken : String, zoomAccessToken : String, isHost : Boolean, url : String ){
        // The host flag is sent as the text true or false, since every map value is a string.
        BaseApp.getApplication().assembly.getInstance(VideoConferenceProvider::class.java).videoConference.join(
            hashMapOf(
                "app_key" to key,
                "app_secret" to secret,
                "meeting_id" to meetingId,
                "password" to password,
                "user_name" to userName,
                "user_id" to userId,
                "user_token" to userToken,
                "zoom_access_token" to zoomAccessToken,
                "url" to url,
                "host" to isHost.toString()
            )
        )
    }
}
