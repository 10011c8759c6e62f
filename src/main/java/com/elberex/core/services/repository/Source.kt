/*
 * Marks where an emitted result came from.
 */
package com.elberex.core.services.repository

enum class Source {
    CACHE,
    DATABASE,
    NETWORK
}
