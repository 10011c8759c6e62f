/*
 * Holds shared string keys for load stage, operation and span names in a companion object, so they
 * are compile-time constants reachable as PerformanceConstants.X without an instance.
 */
package com.elberex.core.services.analytics

class PerformanceConstants {
    companion object {
        const val FIRST_LOAD = "first_load"
        const val SECOND_LOAD = "second_load"

        const val OPERATION_CREATE_SCREEN = "create_screen"
        const val OPERATION_LOAD_CONTENT = "load_content"
        const val OPERATION_CONTENT_SHOWED = "content_showed"
        const val OPERATION_CONTENT_UPDATED = "content_updated"

        const val SPAN_NETWORK = "network"
        const val SPAN_CACHE = "cache"
        const val SPAN_DATABASE = "database"
    }

}
