package com.elberex.core.parser

/**
 * Reads its part of a deeplink into the data of a screen or module.
 */
interface LinkParser<T> {
    fun parse(deeplink: Deeplink): T
}
