/*
 * Shows a non-cancelable dialog that fetches the device location once the dialog is visible, then
 * passes the latitude and longitude to onLocation and closes itself. The work runs as a coroutine
 * in the supplied viewModelScope, so it ends if that scope is cancelled. Location permissions are
 * requested only when LocationService reports none are held. After that, the first value emitted
 * by locationFlow is used.
 */
package com.elberex.tasks.screens.process.dialogs

import android.Manifest
import android.app.Activity
import android.content.Context
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.services.geolocation.LocationService
import com.elberex.core.utils.PermissionRequest
import com.elberex.tasks.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class GeolocationRequestDialog(
    private val viewModelScope: CoroutineScope,
    private val locationRepository: LocationService,
    private val onLocation: suspend (Location) -> Unit,
    private val onError: (Throwable) -> Unit,
) : Dialog() {

    class Location(
        val lat: Double,
        val lng: Double,
    )

    override fun create(context: Context): android.app.Dialog {
        return MaterialAlertDialogBuilder(context)
            .setView(R.layout.dialog_request_location)
            .setCancelable(false)
            .create()
            .apply {
                setOnShowListener {
                    viewModelScope.launch {
                        if (!locationRepository.hasLocationPermission()) {
                            PermissionRequest(context as Activity).request(
                                arrayOf(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                )
                            )
                        }

                        // Catching Throwable sends every failure to onError, including a failure
                        // inside onLocation and a cancellation of the scope. The finally block
                        // dismisses the dialog on every path.
                        try {
                            val location = locationRepository.locationFlow.first()
                            onLocation(Location(location.latitude, location.longitude))
                        } catch (e: Throwable) {
                            onError(e)
                        } finally {
                            dismiss()
                        }

                    }
                }
            }
    }
}
