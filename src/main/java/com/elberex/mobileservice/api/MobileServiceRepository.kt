/*
 * Picks the mobile service for the device: Google's implementation when its availability check
 * passes, otherwise the stub.
 */
package com.elberex.mobileservice.api

import android.content.Context
import com.elberex.mobileservice.gms.GoogleMobileService
import com.elberex.mobileservice.stub.StubMobileService

class MobileServiceRepository(context: Context) {

    private val sources = listOf(GoogleMobileService(context), StubMobileService())

    private val service by lazy {
        // Resolved once on first access; first throws NoSuchElementException if no source reports
        // itself available.
        sources.first { it.isAvailable() }
    }

    fun getMobileService(): MobileService = service
}
