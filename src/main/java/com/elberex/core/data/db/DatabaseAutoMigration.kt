/*
 * A runtime class annotation with enabled and ignoreErrors flags, deprecated in favour of
 * DatabaseMigration; BaseDaoProvider.onUpgrade never reads it.
 */
package com.elberex.core.data.db

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
@Deprecated(message = "use DatabaseMigration")
annotation class DatabaseAutoMigration(val enabled: Boolean = true, val ignoreErrors: Boolean = false)
