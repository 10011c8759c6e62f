/*
 * Builds a DependencyContainer whose @Provides methods supply objects backed by the device's
 * mobile service. A MobileServiceRepository made from the Context yields the MobileService. Every
 * other provider takes that service as its source: the location service, the analytics and
 * performance managers, the standalone performance tracker, and the init and push-token use cases.
 * The debug checker is fetched lazily from the application assembly on first use. Only the two
 * manager providers read it.
 */
package com.elberex.dependencies

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.LogcatAnalyticTracker
import com.elberex.core.services.analytics.PerformanceManager
import com.elberex.core.services.analytics.PerformanceTracker
import com.elberex.core.services.analytics.kibana.KibanaAnalyticTracker
import com.elberex.core.services.analytics.sentry.SentryAnalyticTracker
import com.elberex.core.services.analytics.sentry.SentryPerformanceTracker
import com.elberex.core.services.geolocation.LocationService
import com.elberex.core.utils.DebugChecker
import com.elberex.feather.Provides
import com.elberex.mobileservice.api.InitMobileServiceUseCase
import com.elberex.mobileservice.api.MobileService
import com.elberex.mobileservice.api.MobileServiceRepository
import com.elberex.mobileservice.api.SendPushTokenUseCase
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.services.LogcatPerformanceTracker

import javax.inject.Singleton

class MobileServicesDependencyContainer {

	/**
	 * Debug Checker
	 */
	private val debugChecker by lazy { BaseApp.getApplication().assembly.getInstance(DebugChecker::class.java) }

	/**
	 * Each call creates a new anonymous container object.
	 */
	fun get(): DependencyContainer {
		return object : DependencyContainer {

			/**
			 * Получение сервиса [MobileServiceRepository]
			 */
			@Singleton
			@Provides
			fun mobileServiceRepository(context: Context) = MobileServiceRepository(context)

			/**
			 * Получение конкретного сервиса из репозитория
			 */
			@Provides
			fun mobileService(repository: MobileServiceRepository): MobileService {
				return repository.getMobileService()
			}

			@Singleton
			@Provides
			fun locationService(service: MobileService): LocationService {
				return service.locationService
			}

			@Singleton
			@Provides
			fun analyticManager(service: MobileService): AnalyticManager {
				// The order in which trackers are added is the order of the list given to
				// AnalyticManager: the service tracker, Kibana, Sentry, then Logcat.
				val trackers = mutableListOf<AnalyticTracker>()
				trackers.add(service.tracker)
				trackers.add(KibanaAnalyticTracker())
				trackers.add(SentryAnalyticTracker())
				// Logcat is added only in debug builds, so release builds get three analytics
				// trackers and debug builds four.
				if (debugChecker.isDebug()) {
					trackers.add(LogcatAnalyticTracker())
				}
				return AnalyticManager(trackers)
			}

			@Singleton
			@Provides
			fun analyticPerformanceManager(service: MobileService): PerformanceManager {
				// This holds the service's own tracker and Sentry, plus Logcat in debug builds, so
				// two or three in all.
				val trackers = mutableListOf<PerformanceTracker>()
				trackers.add(service.performanceTracker)
				trackers.add(SentryPerformanceTracker())
				if (debugChecker.isDebug()) {
					trackers.add(LogcatPerformanceTracker())
				}
				return PerformanceManager(trackers)
			}

			/**
			 * Provides the service's performance tracker on its own. The PerformanceManager above
			 * also holds this same tracker.
			 */
			@Singleton
			@Provides
			fun performanceMonitor(service: MobileService): PerformanceTracker {
				return service.performanceTracker
			}

			/**
			 * Получение юзкейса [InitMobileServiceUseCase]
			 */
			@Provides
			fun initServiceUseCase(service: MobileService) = InitMobileServiceUseCase(service)

			/**
			 * Получение юзкейса [SendPushTokenUseCase]
			 */
			@Provides
			fun sendTokenUseCase(service: MobileService) = SendPushTokenUseCase(service)

		}
	}

}
