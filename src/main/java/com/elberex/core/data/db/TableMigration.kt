/*
 * Converts a map of column values from version from to version to.
 */
package com.elberex.core.data.db

interface TableMigration {

    fun update(from: Int, to: Int, values: Map<String, String?>): Any?
}
