/*
 * Supplies a fixed location: each collection of the flow emits one location with zero latitude,
 * longitude and accuracy, then completes, and location permission always reads as granted.
 */
package com.elberex.mobileservice.stub

import com.elberex.core.services.geolocation.LocationService

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

public class StubLocationService : LocationService {

    override val locationFlow: Flow<LocationService.Location> = flow {
        emit(LocationService.Location(
            latitude = 0.0,
            longitude = 0.0,
            accuracy = 0.0f
        ))
    }

    override fun hasLocationPermission(): Boolean = true
}
