/*
 * Implements MobileService with members that do nothing: initialization, analytics actions,
 * performance events and token sending all return at once. isAvailable reports true, and location
 * comes from StubLocationService.
 */
package com.elberex.mobileservice.stub

import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.analytics.Metric
import com.elberex.core.services.analytics.PerformanceTracker
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.core.services.geolocation.LocationService
import com.elberex.mobileservice.api.MobileService

/**
 * Used where the Play services are missing: there is no push token to send, and analytics and
 * performance events go nowhere.
 */
class StubMobileService : MobileService {

    override fun initialize() {}

    /**
     * Returns true, so an availability check cannot tell this stub apart from a working service.
     */
    override fun isAvailable(): Boolean = true

    /**
     * Each call returns a new anonymous tracker; all its methods ignore their arguments.
     */
    override fun getTracker(): AnalyticTracker = object : AnalyticTracker {
        override fun actualizeUserId() {}
        override fun sendAction(action: String, vararg attributes: Attribute) {}
        override fun onConfigurationChange(item: ConfigurationBean) {}
    }

    override fun getLocationService(): LocationService = StubLocationService()

    override fun getPerformanceTracker(): PerformanceTracker = object : PerformanceTracker {
        override fun startEvent(key: Metric, attrs: Map<String, Any?>) {}
        override fun stopEvent(key: Metric, attrs: Map<String, Any?>) {}
    }

    /**
     * As a Kotlin suspend override it matches the Java declaration that takes a Continuation; the
     * nullable token is accepted and ignored.
     */
    override suspend fun sendPushToken(token: String?) {}
}
