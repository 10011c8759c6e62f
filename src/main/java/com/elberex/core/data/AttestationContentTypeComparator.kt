package com.elberex.core.data

import java.util.Comparator

/**
 * Orders tests, then interviews, then competency; types outside that list come last and
 * compare equal to each other.
 */
class AttestationContentTypeComparator<T>(
    val contentTypeProvider: (T) -> String
) :
    Comparator<T> {

    private val attestationOrder =
        arrayOf("tests", "interviews", "competency")

    private fun compareCustom(array: Array<String>, o1: String, o2: String): Int? {
        // Types outside the list are ranked after every listed type and equal to each other.
        val i1 = array.indexOf(o1).let { if (it < 0) array.size else it }
        val i2 = array.indexOf(o2).let { if (it < 0) array.size else it }
        return i1.compareTo(i2)
    }

    override fun compare(o1: T, o2: T): Int {
        return compareCustom(
            attestationOrder,
            contentTypeProvider(o1),
            contentTypeProvider(o2)
        ) ?: 0
    }
}
