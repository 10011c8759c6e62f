package com.elberex.core.di.annotations

import javax.inject.Qualifier

/** The app version name. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AppVersion

/** The base URL of the server API. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class BaseUrl

/** The database of the configuration. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Configuration

/** The locale of the interface. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class InterfaceLocale

/** Whether the app is the store build. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IsAppFromMarket

/** Whether the device is a tablet. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IsTablet

/** Whether one build serves several companies. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IsUnitedBuild

/** The main thread scheduler. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class MainThread

/** The network providers. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class NetworkProviders

/** Whether strict mode checks run. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class TestStrictMode

/** The HTTP client for uploads. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class UploadOkHttp
