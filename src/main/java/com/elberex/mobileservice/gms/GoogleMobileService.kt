/*
 * Provides a Google Play services backed mobile service, used when the Play services availability
 * check returns one of the listed codes. Each call hands out a new Firebase analytics tracker,
 * performance tracker or GMS location service. initialize tags Crashlytics reports with the
 * current user's id. sendPushToken fetches a token from Firebase messaging when none is given,
 * then sends it with the Firebase project id through the shared api service.
 */
package com.elberex.mobileservice.gms

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.geolocation.LocationService
import com.elberex.mobileservice.api.MobileService
import com.elberex.mobileservice.gms.analytic.FirebaseAnalyticTracker
import com.elberex.mobileservice.gms.location.GmsGeoLocationService
import com.elberex.mobileservice.gms.performance.FirebasePerformanceTracker
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CompletableDeferred

class GoogleMobileService(private val context: Context) : MobileService {

    // Play services availability codes under which this service is used
    private val availableStatuses = arrayOf(
            0,
            18,
            2,
    )

    /**
     * A single api service instance is shared by every sendPushToken call on this object.
     */
    private val apiService = GmsApiService()

    override fun initialize() {
        val user = BaseApp.getApplication().getAssembly().getInstance(UserStorage::class.java).getUser()
        try {
            // Failures setting the Crashlytics user id are printed and ignored. Reading the user
            // happens before the try, so a failure there propagates.
            FirebaseCrashlytics.getInstance().setUserId(user.id.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun isAvailable(): Boolean {
        return availableStatuses.contains(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context))
    }

    override fun getTracker(): AnalyticTracker {
        return FirebaseAnalyticTracker()
    }

    override fun getLocationService(): LocationService {
        return GmsGeoLocationService(context)
    }

    override fun getPerformanceTracker(): FirebasePerformanceTracker {
        return FirebasePerformanceTracker()
    }

    override suspend fun sendPushToken(token: String?) {
        // With no token supplied, waits for the Firebase messaging token; a null result fails the
        // await with NullPointerException, and a failed task fails the await with the task's
        // exception.
        val actuallyToken = token ?: CompletableDeferred<String>()
            .apply {
                FirebaseMessaging.getInstance().token
                    .addOnSuccessListener {
                        if (it != null)
                            complete(it)
                        else
                            completeExceptionally(NullPointerException("token is null"))
                    }
                    .addOnFailureListener { completeExceptionally(it) }
            }
            .await()
        // Without a Firebase project id, the method returns and the token is not sent.
        val projectId = FirebaseApp.getInstance().options.projectId ?: return
        apiService.sendToken(projectId, actuallyToken)
    }
}
