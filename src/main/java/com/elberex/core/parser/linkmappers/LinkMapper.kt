package com.elberex.core.parser.linkmappers

/**
 * Rewrites a link before it is parsed.
 */
fun interface LinkMapper {
    fun map(source: String): String
}
