/*
 * Pairs three positions with string values; lookup returns CENTER or BOTTOM on an exact match and
 * TOP for anything else.
 */
package com.elberex.core.view

enum class RelativePosition(val value: String) {
    TOP("top"),
    CENTER("center"),
    BOTTOM("bottom");

    companion object {
        fun getRelativePosition(value: String): RelativePosition {
            return when (value) {
                CENTER.value -> CENTER
                BOTTOM.value -> BOTTOM
                else -> TOP
            }
        }
    }
}
