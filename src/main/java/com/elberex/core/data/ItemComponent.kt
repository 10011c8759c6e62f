/*
 * Holds any value, read back by get() as the caller's type.
 */
package com.elberex.core.data

class ItemComponent(val value: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> get(): T? = value as? T
}
