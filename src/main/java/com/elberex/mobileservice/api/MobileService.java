package com.elberex.mobileservice.api;

import com.elberex.core.services.analytics.AnalyticTracker;
import com.elberex.core.services.analytics.PerformanceTracker;
import com.elberex.core.services.geolocation.LocationService;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * A platform's mobile services: push, analytics, performance tracking and location.
 * Kotlin implementers override sendPushToken as a suspend function.
 */
public interface MobileService {
    void initialize();

    boolean isAvailable();

    AnalyticTracker getTracker();

    LocationService getLocationService();

    PerformanceTracker getPerformanceTracker();

    Object sendPushToken(String token, Continuation<? super Unit> continuation);
}
