package com.elberex.core

/**
 * Clock readings as the server counts time.
 */
object SystemExt {
    @JvmStatic
    fun currentTimeSeconds(): Long = System.currentTimeMillis() / 1000
}
