/*
 * Formats byte counts as short readable sizes, either in binary steps of 1024 or in decimal steps
 * of 1000. Both share one lazily created DecimalFormat that keeps at most one fractional digit and
 * uses the default locale's separators.
 */
package com.elberex.core.utils

import java.text.DecimalFormat
import kotlin.jvm.JvmStatic
import kotlin.math.log10
import kotlin.math.pow

object FileSizeUtils {
    private var format: DecimalFormat? = null

    @JvmStatic
    fun readableFileSize(size: Long): String {
        return readableFileSize(size, listOf("B", "KB", "MB", "GB"))
    }

    fun readableFileSize(size: Long, units: List<String>): String {
        if (size <= 0) {
            return "0 B"
        }
        val base = 1024.0
        val d = size.toDouble()
        // The unit index is the whole part of log base 1024 of the size. For 1536 the log is 1.06,
        // giving index 1, and 1536/1024 prints 1.5 KB. units needs an entry for every index
        // reached, and with the four defaults that means sizes below 1024^4.
        val digitGroups = (log10(d) / log10(base)).toInt()
        if (format == null) {
            format = DecimalFormat("#,##0.#")
        }
        return "${format?.format(d / base.pow(digitGroups))} ${units[digitGroups]}"
    }

    @JvmOverloads
    fun readableFileSizeAdvertised(
        size: Long,
        units: List<String> = listOf("B", "KB", "MB", "GB")
    ): String {
        if (size <= 0) {
            return "0 B"
        }
        // if using the metric system
        // "1 kB" is defined as "1000 bytes" is accordance with SI units and the International
        // System of Quantities (ISQ)
        val base = 1000.0
        val d = size.toDouble()
        // Decimal variant: 1,500,000 gives index 2 and prints 1.5 MB.
        val digitGroups = (log10(d) / log10(base)).toInt()
        if (format == null) {
            format = DecimalFormat("#,##0.#")
        }
        return "${format?.format(d / base.pow(digitGroups))} ${units[digitGroups]}"
    }
}
