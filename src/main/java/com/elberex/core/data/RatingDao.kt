package com.elberex.core.data

import javax.inject.Qualifier

/** Marks the rating module's database provider. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class RatingDao
