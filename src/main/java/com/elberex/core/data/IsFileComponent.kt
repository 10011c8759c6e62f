/*
 * Holds an optional file name and a size that callers may change.
 */
package com.elberex.core.data

class IsFileComponent(
        val name: String? = null,
        var size: Long
)
