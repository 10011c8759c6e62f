package com.elberex.core.module

import com.elberex.screens.routing.RouterWrapper

/**
 * Gives the screen router of a module type, or null when the type has none.
 */
interface RouterFactory {
    fun createRouter(type: String): RouterWrapper?
}
