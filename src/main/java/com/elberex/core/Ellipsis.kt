/*
 * Holds the source text and the displayed text, with a flag saying whether it was ellipsized.
 */
package com.elberex.core

data class Ellipsis(
    val sourceText: CharSequence,
    val visibleText: CharSequence,
    val ellipsized: Boolean
)
