package com.elberex.discover

import javax.inject.Qualifier

/**
 * Marks the discover module's database provider.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DiscoverDao
