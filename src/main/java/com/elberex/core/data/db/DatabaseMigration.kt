/*
 * Links a table class to its TableMigration, which BaseDaoProvider.onUpgrade instantiates
 * reflectively, so runtime retention is required.
 */
package com.elberex.core.data.db

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target
import kotlin.reflect.KClass

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class DatabaseMigration(val migration: KClass<out TableMigration>)
