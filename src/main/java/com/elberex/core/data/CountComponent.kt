/*
 * The text defaults to null, and the Int constructor widens the value to Long.
 */
package com.elberex.core.data

class CountComponent(val value: Long, val text: String? = null) {
    constructor(value: Int) : this(value.toLong())
}
