/*
 * Exposes a stream of device locations and a permission check, along with the throwables reported
 * for denied permission, disabled GPS or a faked location.
 */
package com.elberex.core.services.geolocation

import kotlinx.coroutines.flow.Flow

interface LocationService {
    val locationFlow: Flow<Location>

    fun hasLocationPermission(): Boolean

    data class Location(
        val latitude: Double,
        val longitude: Double,
        val accuracy: Float,
    )

    class PermissionDeniedException : Throwable()
    class GpsDisabledException : Throwable()
    class LocationFakeThrowable : Throwable()
}
