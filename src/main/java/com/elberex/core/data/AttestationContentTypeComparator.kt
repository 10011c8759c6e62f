package com.elberex.core.data

import java.util.Comparator

/**
 * Orders tests, then interviews, then competency; if either type is outside that list, the pair
 * compares equal.
 */
class AttestationContentTypeComparator<T>(
    val contentTypeProvider: (T) -> String
) :
    Comparator<T> {

    private val attestationOrder =
        arrayOf("tests", "interviews", "competency")

    private fun compareCustom(array: Array<String>, o1: String, o2: String): Int? {
        // Both types must be in the list; otherwise null is returned and compare treats the pair
        // as equal.
        return if (o1 in array && o2 in array)
            array.indexOf(o1).compareTo(array.indexOf(o2))
        else
            null
    }

    override fun compare(o1: T, o2: T): Int {
        return compareCustom(
            attestationOrder,
            contentTypeProvider(o1),
            contentTypeProvider(o2)
        ) ?: 0
    }
}
