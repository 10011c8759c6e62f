/*
 * Compares two values with Kotlin ==, so two nulls count as equal.
 */
package com.elberex.core

internal object ExtensionsMatchedClosure : (Any?, Any?) -> Boolean {
    override fun invoke(match1: Any?, match2: Any?): Boolean = match1 == match2
}
