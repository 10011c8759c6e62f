/*
 * Decides when to show the Play in-app review prompt and launches it. Two timestamps in the
 * key-value store, the last review request and the last negative event, are written by the
 * on-event methods and read by isCanLaunchReview, which callers check before requestReviewFlow.
 */
package com.elberex.core.services.rate_app

import android.app.Activity
import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.keyvaluestore.KeyValueStore
import com.google.android.play.core.review.ReviewManagerFactory
import javax.inject.Singleton

@Singleton
class RateAppService {
    private val keyValueStore: KeyValueStore =
            BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    private val networkStateProvider: NetworkStateProvider =
            BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    companion object {
        const val LAST_DATE_OF_REQUEST_RATE_APP = "last_date_of_request_rate_app"
        const val NOT_SHOW_RATE_UNTIL_1_WEEK = 7
        const val NOT_SHOW_RATE_UNTIL_4_MONTH = 120
        const val LAST_RATE_OF_PROGRAM = "last_rate_of_program"
        const val LAST_DATE_OF_NEGATIVE_EVENT = "last_date_of_negative_event"
    }

    fun getLastDateOfRateRequest() = keyValueStore.getLong(LAST_DATE_OF_REQUEST_RATE_APP)
    fun getLastDateOfNegativeEvent() = keyValueStore.getLong(LAST_DATE_OF_NEGATIVE_EVENT)

    fun onRateRequestEvent() {
        keyValueStore.setLong(LAST_DATE_OF_REQUEST_RATE_APP, System.currentTimeMillis())
    }

    fun onNegativeEvent() {
        keyValueStore.setLong(LAST_DATE_OF_NEGATIVE_EVENT, System.currentTimeMillis())
    }

    /**
     * True only when no request is stored (value 0) or more than 120 whole days have passed since
     * it, more than 7 days have passed since the last negative event, and the network is
     * connected; for example, a request 121 days ago and a negative event 8 days ago while online
     * gives true, while a request exactly 120 days ago gives false.
     */
    fun isCanLaunchReview(): Boolean =
            (getLastDateOfRateRequest() == 0L ||
                    getDaysCountFromTimestamp(System.currentTimeMillis() - getLastDateOfRateRequest()) > NOT_SHOW_RATE_UNTIL_4_MONTH) &&
                    (getDaysCountFromTimestamp(System.currentTimeMillis() - getLastDateOfNegativeEvent()) > NOT_SHOW_RATE_UNTIL_1_WEEK) &&
                    networkStateProvider.isConnected()

    fun requestReviewFlow(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity).apply {
            requestReviewFlow().addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    launchReviewFlow(activity, request.result).addOnCompleteListener { flow ->
                        //nothing to do
                    }
                }
            }
        }
    }

    /**
     * Integer division truncates, so 7.9 days of milliseconds counts as 7 and fails the
     * more-than-7 check.
     */
    private fun getDaysCountFromTimestamp(timestamp: Long): Long = timestamp / 24 / 60 / 60 / 1000
}
