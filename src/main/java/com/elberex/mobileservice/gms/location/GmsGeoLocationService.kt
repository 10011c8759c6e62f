/*
 * Turns fused location provider callbacks into a Flow of LocationService.Location values. Each
 * read of locationFlow checks permissions and GPS, registers a new callback with the provider
 * right away, and returns a flow over a fresh MutableSharedFlow. The callback wraps each update or
 * failure in Result and emits it from a Main-dispatcher scope. The returned flow unwraps
 * successes, rethrows errors to the collector, and removes the callback when collection ends.
 */
package com.elberex.mobileservice.gms.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.location.LocationCompat
import com.elberex.core.services.geolocation.LocationService
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/**
 * Location service implementation allows to subscribe on updates of location information.
 */
@Singleton
internal class GmsGeoLocationService(
    private val context: Context,
) : LocationService {

    private val locationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    /**
     * A getter, so the system service is looked up again on every access rather than cached.
     */
    private val locationManager: LocationManager
        get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Both fine and coarse location must be granted; the loop returns false at the first
     * permission that is not granted.
     */
    override fun hasLocationPermission(): Boolean {
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        for (permission in permissions) {
            if (ActivityCompat.checkSelfPermission(
                    context,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }

        return true
    }

    /**
     * The checks run on each property read, before any flow or callback exists, so a missing
     * permission or disabled GPS throws to the caller of the getter, not to the collector.
     */
    override val locationFlow: Flow<LocationService.Location> get() {
        if (!hasLocationPermission()) {
            throw LocationService.PermissionDeniedException()
        }
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            throw LocationService.GpsDisabledException()
        }

        // Create a flow with location updates.
        val flow = MutableSharedFlow<Result>()
        // Create a scope to send location updates.
        val scope = CoroutineScope(Dispatchers.Main)

        val locationCallback = object : LocationCallback() {

            // A null lastLocation returns before the GPS check, so such an update produces
            // nothing, even with GPS off. A disabled GPS or a mock location throws and goes to the
            // catch block as an error.
            override fun onLocationResult(result: LocationResult) {
                try {
                    val enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    val systemLocation = result.lastLocation ?: return
                    if (!enabled) {
                        throw LocationService.GpsDisabledException()
                    }
                    if (LocationCompat.isMock(systemLocation)) {
                        throw LocationService.LocationFakeThrowable()
                    }
                    // Send location updates to the client.
                    val location = LocationService
                        .Location(
                            latitude = systemLocation.latitude,
                            longitude = systemLocation.longitude,
                            accuracy = systemLocation.accuracy,
                        )
                    // emit suspends and the callback does not, so it is launched. The shared flow
                    // has no replay, so values emitted before a collector subscribes are not kept.
                    scope.launch {
                        flow.emit(Result.Success(location = location))
                    }
                } catch (throwable: Throwable) {
                    // Failures travel through the flow as Result.Error so they reach the collector
                    // in the same order as locations.
                    scope.launch {
                        flow.emit(Result.Error(throwable = throwable))
                    }
                }
            }
        }
        // Create location request.
        val request = LocationRequest
            .create()
            .apply {
                // Requests updates about every 10000 ms, but accepts them as often as every 1000
                // ms when another provider delivers them.
                interval = LOCATION_REQUEST_INTERVAL
                fastestInterval = LOCATION_REQUEST_FASTEST_INTERVAL
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                isWaitForAccurateLocation = true
            }
        // Subscribe to locations updates.
        locationClient
            .requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
        // Rethrowing an error ends collection. onCompletion runs on normal end, cancellation or
        // exception, and unregisters this read's callback.
        return flow
            .map { result ->
                when (result) {
                    is Result.Success -> result.location
                    is Result.Error -> throw result.throwable
                }
            }
            .onCompletion {
                // When flow is completed - unsubscribe to location updates.
                locationClient.removeLocationUpdates(locationCallback)
            }
    }

    /**
     * Lets a location or a throwable share one flow, so errors reach the collector instead of
     * being lost in the callback.
     */
    sealed class Result {
        class Error(
            val throwable: Throwable,
        ) : Result()

        class Success(
            val location: LocationService.Location,
        ) : Result()
    }

    companion object {

        // The desired time in milliseconds between location updates events.
        private const val LOCATION_REQUEST_INTERVAL = 10000L
        // The minimum time in milliseconds between location updates events if the current location
        // update is received from another location providers.
        private const val LOCATION_REQUEST_FASTEST_INTERVAL = 1000L
    }
}
