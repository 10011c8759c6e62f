package com.elberex.core.parser

/**
 * Writes the link that opens the given data.
 */
interface LinkFormatter<T> {
    fun format(data: T): String
}
