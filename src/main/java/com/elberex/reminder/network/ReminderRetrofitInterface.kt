package com.elberex.reminder.network

import retrofit2.http.GET

interface ReminderRetrofitInterface {

    /**
     * The reminder periods the server configures for this user, by reminder type.
     */
    @GET("notifications/config")
    suspend fun getUserEntry(): ReminderResponse
}
